// Stand-in for the Kernal OCR SDK's recognition settings (a device's SDK, not served): keeps what the app sets.
package kernal.idcard.camera;

import android.content.Context;

/**
 * Holds the recognition settings in one shared instance; each setter stores its value and returns
 * that same instance so calls can chain, while initLanguage ignores its context.
 */
public class CardOcrRecogConfigure {
    private static final CardOcrRecogConfigure INSTANCE = new CardOcrRecogConfigure();

    public SavePath savePath;
    public boolean saveCut;
    public boolean saveFullPic;
    public boolean saveHeadPic;
    /** The document type to recognise (2: the ID card's front). */
    public int nMainId;
    public int nSubID;
    public int nCropType;

    public static CardOcrRecogConfigure getInstance() {
        return INSTANCE;
    }

    public CardOcrRecogConfigure initLanguage(Context context) {
        return this;
    }

    public CardOcrRecogConfigure setSavePath(SavePath savePath) {
        this.savePath = savePath;
        return this;
    }

    public CardOcrRecogConfigure setSaveCut(boolean saveCut) {
        this.saveCut = saveCut;
        return this;
    }

    public CardOcrRecogConfigure setnMainId(int nMainId) {
        this.nMainId = nMainId;
        return this;
    }

    public CardOcrRecogConfigure setnSubID(int nSubID) {
        this.nSubID = nSubID;
        return this;
    }

    public CardOcrRecogConfigure setSaveFullPic(boolean saveFullPic) {
        this.saveFullPic = saveFullPic;
        return this;
    }

    public CardOcrRecogConfigure setSaveHeadPic(boolean saveHeadPic) {
        this.saveHeadPic = saveHeadPic;
        return this;
    }

    public CardOcrRecogConfigure setnCropType(int nCropType) {
        this.nCropType = nCropType;
        return this;
    }
}
