package com.ralbelio.gameplus.upgrade;

/** Common base of the upgrade classes; none of them uses a member of it. */
public class UtilityBase {
}
