package android.support.v8.renderscript;

/**
 * Stand-in for the RenderScript support library android.support.v8.renderscript (it ships only with the SDK build
 * tools): a Gaussian blur of the input allocation into the output one, in plain Java, one pass across and one down.
 */
public class ScriptIntrinsicBlur {

    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        int reach = (int) Math.ceil(radius);
        double sigma = radius / 3.0 + 0.5;
        double[] weights = new double[2 * reach + 1];
        double total = 0;
        for (int i = -reach; i <= reach; i++) {
            weights[i + reach] = Math.exp(-i * i / (2 * sigma * sigma));
            total += weights[i + reach];
        }
        for (int i = 0; i < weights.length; i++) weights[i] /= total;
        int[] across = new int[input.pixels.length];
        pass(input.pixels, across, input.width, input.height, weights, 1, 0);
        pass(across, output.pixels, input.width, input.height, weights, 0, 1);
    }

    /** Blurs along one direction (dx, dy), clamping at the edges. */
    private static void pass(int[] from, int[] to, int width, int height, double[] weights, int dx, int dy) {
        int reach = weights.length / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double a = 0, r = 0, g = 0, b = 0;
                for (int k = -reach; k <= reach; k++) {
                    int sx = Math.min(width - 1, Math.max(0, x + k * dx));
                    int sy = Math.min(height - 1, Math.max(0, y + k * dy));
                    int pixel = from[sy * width + sx];
                    double w = weights[k + reach];
                    a += w * (pixel >>> 24);
                    r += w * ((pixel >> 16) & 0xff);
                    g += w * ((pixel >> 8) & 0xff);
                    b += w * (pixel & 0xff);
                }
                to[y * width + x] = (int) Math.round(a) << 24 | (int) Math.round(r) << 16
                        | (int) Math.round(g) << 8 | (int) Math.round(b);
            }
        }
    }
}
