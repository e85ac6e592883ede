/*
 * Stand-in for LINE Growthy's online manager, which a context registers on its event bus.
 */
package com.linecorp.common.android.growthy;

class GrowthyOnlineManager {
}
