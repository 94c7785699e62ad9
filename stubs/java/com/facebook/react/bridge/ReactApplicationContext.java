// Stand-in for React Native's ReactApplicationContext (com.facebook.react.bridge): the
// ReactContext made on the application, handed to every native module.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context);
    }
}
