// Stand-in for SimpleCropView's load callback: the image at the Uri was (or could not be) loaded.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
