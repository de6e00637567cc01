package cz.quavinor.antelli.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cz.quavinor.antelli.Alias;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.adapter.AliasAdapter;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.fragment.AliasEditorFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the aliases; a tap on a row removes it. A new alias is named here and set up in
 * AliasEditorFragment, which calls refresh when it is saved.
 */
public class AliasesActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.editAlias)
    EditText editAlias;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aliases;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }

    @OnClick(R.id.buttonAdd)
    public void onAddClick() {
        // The query is lowercased before aliases are looked up, so the name is stored lowercased.
        String name = editAlias.getText().toString().toLowerCase().trim();
        HashMap<String, Alias> aliases = Antelli.getInstance().getAliases();

        if (name.isEmpty())
            Toast.makeText(this, "Zadejte název zkratky", Toast.LENGTH_SHORT).show();
        else if (aliases != null && aliases.containsKey(name))
            Toast.makeText(this, "Zkratka " + name + " již existuje", Toast.LENGTH_SHORT).show();
        else
            AliasEditorFragment.newInstance(name).show(getSupportFragmentManager(), "alias");
    }

    public void refresh() {
        // Before the first alias is added the core holds no map at all.
        HashMap<String, Alias> aliases = Antelli.getInstance().getAliases();
        listView.setAdapter(new AliasAdapter(this, aliases == null ? new ArrayList<Alias>() : new ArrayList<>(aliases.values())));
        editAlias.setText("");
    }
}
