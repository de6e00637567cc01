/*
 * Walks one alias through its whole life on the aliases screen, with the main screen open so the
 * alias can be said. An empty name is refused, and a new name opens the alias editor. The created
 * alias is stored in Antelli under its lower-cased name and listed; the same name is then refused
 * as a duplicate. Saying the alias opens its web address, and tapping its row removes it, after
 * which the same words become an ordinary query.
 */
package cz.quavinor.antelli.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cz.quavinor.antelli.Alias;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.core.Antelli;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The aliases screen: a user names an alias, sets it up, says it, and removes it. */
@RunWith(RobolectricTestRunner.class)
public class AliasesActivityTest {

    @Test
    public void anAliasIsCreatedUsedAndRemoved() {
        MainActivity main = MainActivityTest.open();
        AliasesActivity activity = Robolectric.buildActivity(AliasesActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.editAlias);
        ListView list = activity.findViewById(R.id.listView);
        // Aliases may already exist from earlier, so list sizes are checked relative to this
        // count.
        int before = list.getAdapter().getCount();

        name.setText("");
        activity.findViewById(R.id.buttonAdd).performClick();
        assertEquals("Zadejte název zkratky", ShadowToast.getTextOfLatestToast());

        name.setText("Moje Noviny");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buttonAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor is the fragment tagged "alias". Spinner position 3 is stored as alias type 4,
        // as asserted below.
        View editor = activity.getSupportFragmentManager().findFragmentByTag("alias").getView();
        ((Spinner) editor.findViewById(R.id.spinnerAliasType)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.findViewById(R.id.editTextAliasCommand)).setText("www.novinky.cz");
        editor.findViewById(R.id.buttonNewAliasCreate).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Alias alias = Antelli.getInstance().getAliases().get("moje noviny");
        assertEquals(4, alias.getType());
        assertEquals(before + 1, list.getAdapter().getCount());
        assertEquals("", name.getText().toString());

        // Typed in lower case; "Moje Noviny" was stored as "moje noviny", so this name is refused
        // as an existing one.
        name.setText("moje noviny");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buttonAdd).performClick();
        assertEquals("Zkratka moje noviny již existuje", ShadowToast.getTextOfLatestToast());

        MainActivityTest.send(main, "Moje noviny");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.novinky.cz", web.getData().toString());

        int row = 0;
        while (!((Alias) list.getAdapter().getItem(row)).getAlias().equals("moje noviny"))
            row++;
        // Tapping the alias's row removes it at once, with no confirmation step in between.
        list.getAdapter().getView(row, null, list).performClick();
        assertFalse(Antelli.getInstance().getAliases().containsKey("moje noviny"));
        assertEquals(before, list.getAdapter().getCount());

        MainActivityTest.send(main, "moje noviny");
        // Once the alias is removed, the same words start no activity and are answered as a normal
        // query with cards.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(MainActivityTest.cards(main).getChildCount() > 0);
    }
}
