/*
 * Empty FileProvider subclass; all file-sharing URI behaviour is inherited unchanged.
 */
package com.velrizo.gshare;

import androidx.core.content.FileProvider;

public class GShareProvider extends FileProvider {
}
