/*
 * Stand-in for LINE Growthy's session start event.
 */
package com.linecorp.common.android.growthy;

class GrowthyStartEvent extends GrowthyEvent {
}
