package com.galmera.gameplus.impl.object;

/** Reply data of its call; the SDK reads no field of it. */
public class ReportRoleResponse {
}
