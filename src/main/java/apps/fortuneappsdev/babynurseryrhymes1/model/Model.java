/*
 * Holds one mutable int value, fixed at construction and later read or replaced through its getter
 * and setter.
 */
package apps.fortuneappsdev.babynurseryrhymes1.model;

public class Model {

    int listimage;

    public Model(int listimage) {
        this.listimage = listimage;
    }

    public int getListimage() {
        return listimage;
    }

    public void setListimage(int listimage) {
        this.listimage = listimage;
    }

}
