package hu.jalbetec.acumap;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A felhasználói szerződést megjelenítő ablak.
 */
public final class LicenseForm extends Form
        implements CommandListener {
    
    /** Elfogadás jelző mező. */
    private Command acceptCommand = new Command(
            "Elfogadom", 
            "A felhasználói szerződést elfogadom és betartom.",
            Command.OK, 1);
    /** Elutasítás jelző mező. */
    private Command declineCommand = new Command(
            "Visszautasítom",
            "A felhasználói szerződés feltételeit nem fogadom el.", 
            Command.EXIT, 2);
    
    /** Visszalépés az előző képernyőre. */
    private Command backCommand = new Command("Vissza", "Visszatérés az előző oldalra.", Command.BACK, 1);
    
    /** Az előző képernyő, ahová a visszalépés visz. */
    private Displayable parentScreen;
    
    /**
     * Az ablak megjelenítéséhez szükséges műveleteket elvégző konstruktor.
     */
    public LicenseForm() {
        super("Licenc");
        // The first-run form has no parent screen, so the back branch in commandAction can never
        // apply here. Leaving this form means either accepting or quitting.
        parentScreen = null;

        // The same agreement text is repeated in the other constructor after an extra opening
        // sentence, so wording changes must be made in both places.
        append("Felhasználói szerződés\n" + 
        "Az AcuMap alkalmazás, továbbiakban ALKALMAZÁS a Mintacég Zrt. (1000 Mintaváros, Példa utca 1., adószám: 00000000-0-00) kizárólagos szellemi tulajdonát képezi.\n" + 
        "A licenc megvétele nem érinti az ALKALMAZÁS, illetve a hozzá tartozó térképek tulajdonjogát, tehát se az ALKALMAZÁS, se a hozzá tartozó térképek nem kerülnek át az Ön tulajdonába.\n" + 
        "A felhasználói szerződés elfogadásával Ön az itt leírt felhasználói feltételeket maradéktalanul elfogadja, vállalja azok betartását, amiért Mintacég Zrt. biztosítja az Ön számára az alábbi nem kizárólagos jogosultságot:\n" + 
        "Ön jogosult az ALKALMAZÁSt egy az Ön vagy munkáltatója tulajdonában lévő mobil eszközön rendeltetésszerűen használni.\n" + 
        "A szerződés megszegése, illetve a felhasználási feltételek be nem tartása a felhasználói jogok automatikus és azonnali elvesztését eredményezi." +
        "Szerződésszegéskor éppúgy, mint a feltételek el nem fogadásakor Ön köteles az alkalmazást a készülékről haladéktalanul és végérvényesen eltávolítani.\n" + 
        "\n" + 
        "Felhasználási feltételek:\n" + 
        "Az ALKALMAZÁSt, illetve a hozzá tartozó térképeket semmilyen formában sem adja át, kölcsön vagy bérbe harmadik személy részére.\n" + 
        "Az ALKALMAZÁSt nem próbálja meg visszafejteni vagy visszafejtetni.\n" + 
        "Az ALKALMAZÁSt nem módosítja vagy módosíttatja.\n" + 
        "Az ALKALMAZÁSt nem telepíti vagy telepítteti más hívószámú készülékre, mint amelyikre a licencet vásárolta.\n" + 
        "\n" + 
        "Felelősség korlátozása:\n" + 
        "Mintacég Zrt. az ALKALMAZÁS vagy a hozzá tartozó térképek használatából eredő közvetlen vagy közvetett károkért semmiféle felelősséget nem vállal.\n" + 
        "Mintacég Zrt. kizárja kártérítési kötelezettségét, minden az ALKALMAZÁSsal összefüggésbe hozható káresetre vonatkozóan.\n" + 
        "Amennyiben a jogszabályok az adott helyzetben nem teszik lehetővé a kártérítés teljes körű kizárását, akkor Mintacég Zrt. a kártérítési összeget az ALKALMAZÁS licenc vételárában maximálja.\n" + 
        "\n" + 
        "Garancia:\n" + 
        "Mintacég Zrt. vállalja, hogy amennyiben hibajavítás miatt új verziót készít az ALKALMAZÁSból, akkor a javított változatot a vásárlástól számított 1 éven belül telephelyén díjmentesen feltelepíti a licenc vásárlójának készülékére. A garancia csak nyilvántartásba vett (regisztrált) felhasználó által érvényesíthető valamint a garancia további feltétele, hogy a felhasználó telephelyünkön ugyanazon hívószámú készülékre kéri a frissítést, melyre az ALKALMAZÁS eredetileg telepítésre került.\n" + 
        "A mobil szoftverek komplex természetéből adódóan Mintacég Zrt. nem garantálja, hogy az átadott ALKALMAZÁS teljesen hibamentesen vagy bárminemű zavar nélkül működik, illetve, hogy minden berendezéssel és szoftver konfigurációval kompatibilis.\n");
        // Only accept and decline are offered. Decline has no branch of its own in commandAction
        // and reaches the exit branch.
        addCommand(acceptCommand);
        addCommand(declineCommand);
        this.setCommandListener(this);
    }
    
    /**
     * A már elfogadott szerződést megjelenítő konstruktor.
     * @param  parentScreen  Az előző képernyő.
     */
    public LicenseForm(Displayable parentScreen) {
        // This form is for reviewing an agreement that was already accepted. It has no accept
        // command, so it cannot lead on to the map.
        super("Licenc");

        // If null is passed here, pressing back reaches the exit branch and quits instead of
        // returning.
        this.parentScreen = parentScreen;

        append("Az AcuMap alkalmazás első indításakor Ön a következő felhasználói szerződést fogadta el:\n" + 
"Felhasználói szerződés\n" +
"Az AcuMap alkalmazás, továbbiakban ALKALMAZÁS a Mintacég Zrt. (1000 Mintaváros, Példa utca 1., adószám: 00000000-0-00) kizárólagos szellemi tulajdonát képezi.\n" + 
"A licenc megvétele nem érinti az ALKALMAZÁS, illetve a hozzá tartozó térképek tulajdonjogát, tehát se az ALKALMAZÁS, se a hozzá tartozó térképek nem kerülnek át az Ön tulajdonába.\n" + 
"A felhasználói szerződés elfogadásával Ön az itt leírt felhasználói feltételeket maradéktalanul elfogadja, vállalja azok betartását, amiért Mintacég Zrt. biztosítja az Ön számára az alábbi nem kizárólagos jogosultságot:\n" + 
"Ön jogosult az ALKALMAZÁSt egy az Ön vagy munkáltatója tulajdonában lévő mobil eszközön rendeltetésszerűen használni.\n" + 
"A szerződés megszegése, illetve a felhasználási feltételek be nem tartása a felhasználói jogok automatikus és azonnali elvesztését eredményezi." +
"Szerződésszegéskor éppúgy, mint a feltételek el nem fogadásakor Ön köteles az alkalmazást a készülékről haladéktalanul és végérvényesen eltávolítani.\n" + 
"\n" + 
"Felhasználási feltételek:\n" + 
"Az ALKALMAZÁSt, illetve a hozzá tartozó térképeket semmilyen formában sem adja át, kölcsön vagy bérbe harmadik személy részére.\n" + 
"Az ALKALMAZÁSt nem próbálja meg visszafejteni vagy visszafejtetni.\n" + 
"Az ALKALMAZÁSt nem módosítja vagy módosíttatja.\n" + 
"Az ALKALMAZÁSt nem telepíti vagy telepítteti más hívószámú készülékre, mint amelyikre a licencet vásárolta.\n" + 
"\n" + 
"Felelősség korlátozása:\n" + 
"Mintacég Zrt. az ALKALMAZÁS vagy a hozzá tartozó térképek használatából eredő közvetlen vagy közvetett károkért semmiféle felelősséget nem vállal.\n" + 
"Mintacég Zrt. kizárja kártérítési kötelezettségét, minden az ALKALMAZÁSsal összefüggésbe hozható káresetre vonatkozóan.\n" + 
"Amennyiben a jogszabályok az adott helyzetben nem teszik lehetővé a kártérítés teljes körű kizárását, akkor Mintacég Zrt. a kártérítési összeget az ALKALMAZÁS licenc vételárában maximálja.\n" + 
"\n" + 
"Garancia:\n" + 
"Mintacég Zrt. vállalja, hogy amennyiben hibajavítás miatt új verziót készít az ALKALMAZÁSból, akkor a javított változatot a vásárlástól számított 1 éven belül telephelyén díjmentesen feltelepíti a licenc vásárlójának készülékére. A garancia csak nyilvántartásba vett (regisztrált) felhasználó által érvényesíthető valamint a garancia további feltétele, hogy a felhasználó telephelyünkön ugyanazon hívószámú készülékre kéri a frissítést, melyre az ALKALMAZÁS eredetileg telepítésre került.\n" + 
"A mobil szoftverek komplex természetéből adódóan Mintacég Zrt. nem garantálja, hogy az átadott ALKALMAZÁS teljesen hibamentesen vagy bárminemű zavar nélkül működik, illetve, hogy minden berendezéssel és szoftver konfigurációval kompatibilis.\n");
        
        // Back is the only command, so from this form the user can only return to parentScreen, or
        // quit when there is none.
        addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Elfogadáskor a térképre lép, visszalépéskor az előző képernyőre,
     * minden más esetben kilép az alkalmazásból.
     */
    public final void commandAction(Command c, Displayable d) {
        // Commands coming from any other displayable are ignored.
        if (d.equals(this)) {
            // acceptCommand is only added by the first-run constructor, so this branch can only be
            // reached from that form.
            if (c == acceptCommand) {
                // Tovább a térképre.
                AcuMapMIDlet.getInstance().setCurrentCanvas(new MapCanvas());
            } else if (c == backCommand && parentScreen != null) {
                AcuMapMIDlet.getInstance().getDisplay().setCurrent(parentScreen);
            } else {
                // This branch is reached by decline, by back when parentScreen is null, and by any
                // other command on this form.
                try {
                    AcuMapMIDlet.getInstance().destroyApp(true);
                } catch (Exception ex) {
                    // This is only reached when destroyApp throws.
                    System.exit(0);
                }
            }
        }
    }
}
