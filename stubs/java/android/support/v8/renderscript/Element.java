package android.support.v8.renderscript;

/**
 * Stand-in for the RenderScript support library android.support.v8.renderscript (it ships only with the SDK build
 * tools): the pixel type; only U8_4 (8-bit ARGB) is used.
 */
public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
