// Stand-in for EpMedia's video editor, which no registry here serves.
package VideoHandle;

/**
 * A picture laid over the video at x, y, scaled to width x height.
 */
public class EpDraw {
    final String picPath;
    final int x, y, width, height;

    public EpDraw(String picPath, int x, int y, int width, int height, boolean isAnimation) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
