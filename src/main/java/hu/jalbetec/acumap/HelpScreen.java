/*
 * Builds one Hungarian help text for the map application as a single string and passes it to the
 * inherited append method in one call at the end of the constructor. The touch-screen section
 * appears only when the current canvas reports pointer events. The keypad, navigation, details,
 * search, menu, activation and contact sections are always included. The constructor reads the
 * canvas from the MIDlet singleton, so that singleton must already hold a current canvas when this
 * screen is created.
 */
package hu.jalbetec.acumap;

import javax.microedition.lcdui.Canvas;

final class HelpScreen extends MessageForm {
	/**
	 * Súgó szöveg összeállítása; az érintőképernyős funkciók csak akkor szerepelnek, ha a kijelző támogatja.
	 */
	HelpScreen(){
		super(null, "AcuMap Súgó");
		// The help text follows the display actually in use, since hasPointerEvents is the MIDP
		// check for pointer or touch input on that canvas.
		Canvas canvas = AcuMapMIDlet.getInstance().getCurrentCanvas();
		String text = "";

		text += "Fő képernyő használata:\n";
		if(canvas.hasPointerEvents()) {
			text += " Érintőképernyőn elérhető funkciók:\n";
			text += "   Nagyítás (+ képernyőgomb)\n";
			text += "   Kicsinyítés (- képernyőgomb)\n";
			text += "   Kersés (távcső képernyőgomb)\n";
			text += "   Nézet váltás (lap képernyőgomb)\n";
			text += "   Nézet nevének megjelenítése (lap képernyőgomb lenyomása, ha nem akarunk nézetváltást, akkor ne a gomb felett engedjük el a kijelzőt)\n";
			text += "   Pont kiválasztás (a pont megérintésével)\n";
			text += "   Pont részletes leírása (a pont ismételt megérintésével)\n";
			text += "   Kép mozgatása (kép megérintése és húzása)\n\n";
		}
		// The key numbers are plain text, so changing a key binding means editing this list by
		// hand.
		text += " Gyorsbillentyűkkel elérhető funkciók:\n";
		text += "   Nagyítás (1)\n";
		text += "   Kicsinyítés (7)\n";
		text += "   Keresés (3)\n";
		text += "   Nézet váltás (9)\n";
		text += "   Részletek (5)\n";
		text += "   Váltás kézi és automatikus görgetés között (0)\n";
		text += "   Aktuális nézet nevének megjelenítése (*)\n";
		text += " Térképen történő navigáció a nyilakkal, illetve a 2,4,6 és 8-as gombokkal lehetséges.\n";
		// The adjacent literals are joined into one line of help, with no newline between them.
		text += " Amennyiben a kézi görgetés be lett kapcsolva a navigáció csak a képet görgeti, egyébként a " +
				"navigáció segítségével " + 
				"választhatunk pontot.\n\n";

		text += "Részletek használata:\n";
		text += " Egy pont részleteinek megjelenítése során is lapozhatunk vagy kereshetünk a pontok között a leírás fölött megjelenő gombok segítségével.\n\n";

		text += "Keresés használata:\n";
		text += " A keresendő szöveg beírásakor nem kell tekintettel lennünk az ékezetekre, mivel az alkalmazás a könyebb használat érdekében azokat figyelmen kívül hagyja.\n";
		text += " Egy találatot kiválasztva a program azonnal megmutatja a kiválasztott pontot, vagy annak részleteit a keresés indításának mikéntjétől " +
				"függően.\n\n";

		text += "Néhány ritkábban használt funkció, mint például e súgó vagy a licenc információ, " +
			"térkép információ vagy " +
			"térképváltás csak a " +
			"menürendszeren keresztül " + 
			"érhető el.\n";

		// The leading newline adds a blank line, because the previous paragraph ends with only one
		// newline.
		text += "\nBizonyos térkép licenszek esetében a térkép aktiválására lehet szükség, " +
			"melyhez a program kérheti a Bluetooth egység bekapcsolását. Ennek engedélyezése " +
			"nem jár költséggel viszont az engedély megtagadása esetén a program a kérdéses " +
			"térképet nem fogja megjeleníteni. A Bluetooth modult az alkalmazás nem kapcsolja ki.\n";

		text += "\nTovábbi információk új verziókról és térképekről a termék honlapján:\n"+
			"http://vendor.example\n";

		text += "\nÖrömteli használatot kívánunk és visszajelzéseit szívesen fogadjuk a info@" +
			"vendor.example e-mail címen!";

		// The form receives the whole help as a single string item.
		append(text);
	}
}
