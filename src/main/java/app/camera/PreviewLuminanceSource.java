package app.camera;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The luminance of the framing rectangle of one camera preview frame (YUV, luminance plane
 * first), as ZXing's readers take it; ZXing's planar YUV source does the cropping.
 */
public final class PreviewLuminanceSource extends LuminanceSource {

    private final PlanarYUVLuminanceSource yuv;

    public PreviewLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        this(new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top, width, height, false));
    }

    private PreviewLuminanceSource(PlanarYUVLuminanceSource yuv) {
        super(yuv.getWidth(), yuv.getHeight());
        this.yuv = yuv;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return yuv.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return yuv.getMatrix();
    }

    @Override
    public boolean isCropSupported() {
        return true;
    }

    @Override
    public LuminanceSource crop(int left, int top, int width, int height) {
        return new PreviewLuminanceSource((PlanarYUVLuminanceSource) yuv.crop(left, top, width, height));
    }
}
