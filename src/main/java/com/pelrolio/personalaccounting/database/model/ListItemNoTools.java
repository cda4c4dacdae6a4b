package com.pelrolio.personalaccounting.database.model;

/**
* this class hold data for each item when that specific tool is not set
*/
public class ListItemNoTools {
    private String imageId;
    private String title;
    private String description;
    private String buttonText;
    /**
     * Stays 0 after the no-argument constructor; other fields stay null until set.
     */
    private int itemId;
    private String header;

    /**
     * no args constructor
     */
    public ListItemNoTools() {
    }

    /**
     * constructor with args
     *
     * @param imageId     is id of image.
     * @param title       is title for this tool.
     * @param description is description for using tools.
     * @param buttonText  is text for action button.
     * @param itemId      is id of this item.
     * @param header      is title for header .
     */
    public ListItemNoTools(String imageId, String title, String description, String buttonText, int itemId, String header) {
        this.imageId = imageId;
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.itemId = itemId;
        this.header = header;
    }


    /**
     * Compares all six fields. The other item's strings have equals called on them, so they must
     * be non-null. The item id is compared as a plain int.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isTheSame = false;

        if (obj instanceof ListItemNoTools) {
            ListItemNoTools item = (ListItemNoTools) obj;
            isTheSame = item.getImageId().equals(getImageId())
                    && item.getTitle().equals(getTitle())
                    && item.getDescription().equals(getDescription())
                    && item.getButtonText().equals(getButtonText())
                    && item.getItemId() == getItemId()
                    && item.getHeader().equals(getHeader());
        }

        return isTheSame;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDescription() {
        return description;
    }

    public String getHeader() {
        return header;
    }

    public String getImageId() {
        return imageId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
