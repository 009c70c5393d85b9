package android.support.v8.renderscript;

import android.content.Context;

/**
 * Stand-in for the RenderScript support library android.support.v8.renderscript (it ships only with the SDK build
 * tools): the context that the allocations and scripts belong to; the work itself runs in plain Java.
 */
public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Frees the context; here it holds nothing. */
    public void destroy() {
    }
}
