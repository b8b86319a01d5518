// Stand-in for the ZBar scanner's (cn.bertsir.zbar) QrConfig: scanning needs the camera, a device
// feature not rebuilt here, so the scanner options are taken and not used.
package cn.bertsir.zbar;

/**
 * Each builder setter returns the same builder without storing its argument, and create returns a
 * QrConfig that holds no settings.
 */
public class QrConfig {
    public static class Builder {
        public Builder setDesText(String text) {
            return this;
        }

        public Builder setShowDes(boolean show) {
            return this;
        }

        public Builder setShowLight(boolean show) {
            return this;
        }

        public Builder setShowTitle(boolean show) {
            return this;
        }

        public Builder setShowAlbum(boolean show) {
            return this;
        }

        public Builder setCornerColor(int color) {
            return this;
        }

        public Builder setLineColor(int color) {
            return this;
        }

        public Builder setLineSpeed(int speed) {
            return this;
        }

        public Builder setScanType(int type) {
            return this;
        }

        public Builder setScanViewType(int type) {
            return this;
        }

        public Builder setCustombarcodeformat(int format) {
            return this;
        }

        public Builder setPlaySound(boolean play) {
            return this;
        }

        public Builder setIsOnlyCenter(boolean onlyCenter) {
            return this;
        }

        public QrConfig create() {
            return new QrConfig();
        }
    }
}
