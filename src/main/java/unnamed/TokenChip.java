package unnamed;

/**
 * A chip in a token field: its label, an image (a file path or image id, else a drawable
 * resource) and the object it stands for (a Contact or a Project).
 */
public class TokenChip {

    private final String mName;
    private final String mImagePath;
    private final int mImageResource;
    private final Object mValue;

    public TokenChip(String name, String imagePath, int imageResource, Object value) {
        mName = name;
        mImagePath = imagePath == null ? "" : imagePath;
        mImageResource = imageResource;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public Object getValue() {
        return mValue;
    }

    public Object getObject() {
        return mValue;
    }

    public Object getData() {
        return mValue;
    }

    public Object getItem() {
        return mValue;
    }

    @Override
    public String toString() {
        return mName;
    }
}
