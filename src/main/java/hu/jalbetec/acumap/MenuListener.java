package hu.jalbetec.acumap;

/**
 * Olyan objektumok felülete, melyek egy menü választásairól értesítést kapnak.
 */
public interface MenuListener {

    /**
     * Értesít egy menüpont kiválasztásáról.
     * 
     * @param menu A menü, melyben a választás történt.
     * @param index A kiválasztott menüpont indexe.
     */
    public void menuSelected(MenuScreen menu, int index);

    /**
     * A kijelzőre teszi a saját képernyőjét.
     */
    public void show();
}
