package hu.jalbetec.acumap;

import java.util.Hashtable;

/**
 * Egy pont azonosító és szöveges adatai.
 */
public final class PointId {

    // ---------------------------------------------------------------------
    // A pont belső azonosítója.
    private String iden;

    // ---------------------------------------------------------------------
    // A pont szöveges neve és leírása.
    private String name;
    private String desc;
    
    /**
     * Létrehozza a pontot a paraméterként kapott elemekből.
     * 
     * @param elements A pont tulajdonságait megadó elemek: 
     *        a kulcsok a mezőazonosítók, az értékek pedig ConfigLine objektumok.
     */
    public PointId( Hashtable elements ) {
        // The three values are read from the IDEN, NAME and DESC config entries. The class does
        // not override equals or hashCode, so MapView's Hashtable finds a point only by this exact
        // instance.
        this.iden = ConfigLine.lookup( elements, "IDEN" )
                .getValue();
        this.name = ConfigLine.lookup( elements, "NAME" )
                .getValue();
        this.desc = ConfigLine.lookup( elements, "DESC" )
                .getValue();
    }

    /**
     * @return A pont leírása.
     */
    public final String getDescription() {
        return this.desc;
    }

    /**
     * @return A pont neve.
     */
    public final String getName() {
        return this.name;
    }
    
    /**
     * @return A pont egyedi azonosítója.
     */
    public final String getIdentifier() {
        return this.iden;
    }
}
