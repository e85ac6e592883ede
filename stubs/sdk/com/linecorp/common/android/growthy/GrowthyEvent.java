/*
 * Stand-in for LINE Growthy's event base type and its event kinds.
 */
package com.linecorp.common.android.growthy;

class GrowthyEvent {
    enum Type { START, PURCHASE }
}
