// Stand-in for the Kernal OCR SDK's SavePath (a device's SDK, not served): the app says where the pictures go.
package kernal.idcard.camera;

public abstract class SavePath {
    public abstract String getSavePicPath();
}
