/*
 * Stand-in for the Weibo SDK's FileProvider: the platform's file provider, so getUriForFile gives
 * a content URI for a provider the app declares under that authority.
 */
package com.sina.weibo.sdk.content;

public class FileProvider extends androidx.core.content.FileProvider {
}
