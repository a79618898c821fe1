package hu.jalbetec.acumap;

/**
 * Olyan objektumok felülete, melyek egy nézet változásairól értesítést kapnak.
 */
public interface MapPointListener {

    /**
     * Értesít egy nézet egy mezőjét érintő eseményről.
     * 
     * @param screen A nézet, melyben az esemény történt.
     * @param fieldId A mező azonosítója.
     */
    public void onPointTapped(MenuScreen screen, int fieldId);

    /**
     * Jelzi, hogy változhat a megjelenített tartalom.
     */
    public void onChange();
}
