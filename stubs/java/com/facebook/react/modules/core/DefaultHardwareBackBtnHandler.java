// Stand-in for React Native's DefaultHardwareBackBtnHandler (com.facebook.react.modules.core):
// what an activity does on back when JavaScript does not handle it.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
