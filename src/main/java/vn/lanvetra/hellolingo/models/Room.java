/*
 * Holds a chat room's id, image value, name, description and online count for display; the
 * constructor sets the first four, and the online count starts at 0 until setmOnline changes it.
 */
package vn.lanvetra.hellolingo.models;

public class Room {
    private int ID;
    private int Image;
    private String Name;
    private String Description;
    private int mOnline = 0;

    public Room(int ID, int image, String name, String description) {
        this.ID = ID;
        Image = image;
        Name = name;
        Description = description;
    }

    public String getDescription() {
        return Description;
    }

    public String getName() {
        return Name;
    }

    public int getmOnline() {
        return mOnline;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        Image = image;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setmOnline(int mOnline) {
        this.mOnline = mOnline;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
