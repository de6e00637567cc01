/*
 * Turns a lowercased Czech query into AntelliResponse objects, many of them carrying an Intent for
 * the caller to start, and holds the one shared instance that owns the assistant's state. The
 * constructor starts InitTask in the background. InitTask migrates stored data and creates the
 * HTTP client and the knowledge base. It then loads favorites from shared preferences and aliases
 * from a private serialized file. Only after that is init set and the listener's onInit called.
 * listen passes the normalized text to ProcessTask, while the public handlers (maps, search,
 * timers, alarms, calendar, calls, SMS, arithmetic, date, app launch, bot) each build the reply
 * for one kind of command. Favorites and aliases are mutable state guarded by the instance lock,
 * and each mutator persists the change on a new thread.
 */
package cz.quavinor.antelli.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import cz.quavinor.antelli.Alias;
import cz.quavinor.antelli.App;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.activity.MainActivity;
import cz.quavinor.antelli.compat.AnswerConverter;
import cz.quavinor.antelli.compat.entity.answer.Answer;
import cz.quavinor.antelli.compat.service.AntelliBotService;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.ApkItem;
import cz.quavinor.antelli.item.ContactItem;
import cz.quavinor.antelli.item.ExceptionItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.item.SmsItem;
import cz.quavinor.antelli.knowledgebase.KnowledgeBase;
import cz.quavinor.antelli.knowledgebase.Question;
import cz.quavinor.antelli.listener.AntelliListener;
import cz.quavinor.antelli.model.AntelliPermissionResponse;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.model.Contact;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;
import cz.quavinor.antelli.services.ServiceHub;
import cz.quavinor.antelli.task.ProcessTask;
import cz.quavinor.antelli.util.Tools;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.Collator;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The datetime patterns use the default locale, which is what this lint check warns about.
 */
@SuppressLint("SimpleDateFormat")
public class Antelli
{
    /**
     * Built eagerly when the class loads, so InitTask starts at that moment and getInstance never
     * returns null.
     */
    static Antelli instance = new Antelli();

    public static final int STATE_ERROR = 3;
    public static final int STATE_IDLE = 0;
    public static final int STATE_LEARNING = 4;
    public static final int STATE_LISTENING = 1;
    public static final int STATE_THINKING = 2;

    /**
     * Created in the constructor rather than in InitTask, so getBotAnswer works before init is
     * true.
     */
    private AntelliBotService bot;

    /**
     * Set only in onPostExecute, after every field InitTask fills is assigned; until then client,
     * knowledgeBase, favorites and aliases may still be null.
     */
    private boolean init;

    private AntelliListener listener;

    private int state;

    private AntelliResponse currentResponse;
    /**
     * Assigned in InitTask, and getFromKnowledgeBase, learn and forget dereference it, so they
     * need init to be true first.
     */
    KnowledgeBase knowledgeBase;
    HttpClientAntelli client;
    /**
     * Holds the question waiting for an answer to learn; learn resets it to null.
     */
    private String learningQuestion;
    /**
     * Only exposed and cleared here; callers push and pop on the returned list directly.
     */
    private LinkedList<AntelliResponse> responseBackStack = new LinkedList<>();
    /**
     * Keyed by alias name and expected in lowercase. It stays null if no aliases file exists,
     * until addAlias creates the map.
     */
    HashMap<String, Alias> aliases;
    /**
     * Non-null once loaded, because loadFavoritesProcedure always starts a fresh list;
     * saveFavorites keeps it sorted.
     */
    ArrayList<String> favorites;

    public static final String SERVER_URL = "https://antelli.io";

    /**
     * Only the bot service is created synchronously; all other fields are filled later by
     * InitTask, so they are null right after construction.
     */
    public Antelli()
    {
        bot = new AntelliBotService();

        new InitTask().execute();
    }

    public static Antelli getInstance()
    {
        return instance;
    }

    public boolean isInit()
    {
        return init;
    }

    public int getState()
    {
        return state;
    }

    /**
     * There is no range check, so any int is stored, not only the STATE_ constants.
     */
    public void setState(int state)
    {
        this.state = state;
    }

    public AntelliResponse getCurrentResponse()
    {
        return currentResponse;
    }

    public void setCurrentResponse(AntelliResponse currentResponse)
    {
        this.currentResponse = currentResponse;
    }

    public AntelliService searchForService(String query)
    {
        return ServiceHub.getInstance().searchForService(query);
    }

    public AntelliListener getListener()
    {
        return listener;
    }

    private void logQuery(String query)
    {
    }

    public String getLearningQuestion()
    {
        return learningQuestion;
    }

    public void setLearningQuestion(String learningQuestion)
    {
        this.learningQuestion = learningQuestion;
    }

    /**
     * ArrayList.set throws on an index out of range before anything is saved. Because
     * saveFavorites sorts again, the edited text may end up at a different index.
     */
    public synchronized void editFavorite(int position, String favorite)
    {
        getFavorites().set(position, favorite);
        saveFavorites();
    }

    /**
     * Runs startup work off the main thread. The order matters: handleVersionUpdate has to migrate
     * the aliases file before loadAliasesProcedure reads it.
     */
    private class InitTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... voids)
        {
            handleVersionUpdate();
            client = HttpClientAntelli.getInstance();
            knowledgeBase = new KnowledgeBase();

            // The app-specific external files directory is created when missing, so the later file
            // operations on it have a parent folder.
            File file = new File(App.getInstance().getExternalFilesDir(null).toString());

            if (!file.exists())
                file.mkdirs();

            loadFavoritesProcedure();
            loadAliasesProcedure();

            return null;
        }

        @Override
        protected void onPostExecute(Void voids)
        {
            // onPostExecute runs on the main thread after doInBackground returns, so a listener
            // notified here sees every loaded field.
            init = true;

            if (getListener() != null)
                getListener().onInit();

            super.onPostExecute(voids);
        }
    }

    /**
     * The entry is appended, but saveFavorites sorts the whole list straight after, so it ends up
     * in its sorted place.
     */
    public synchronized void addFavorite(String favorite)
    {
        if (favorites == null)
            favorites = new ArrayList<>();

        getFavorites().add(favorite);
        saveFavorites();
    }

    /**
     * The position holds only until saveFavorites sorts the list, so the entry still ends in
     * sorted order; a position larger than the size throws.
     */
    public synchronized void addFavorite(int position, String favorite)
    {
        if (favorites == null)
            favorites = new ArrayList<>();

        getFavorites().add(position, favorite);
        saveFavorites();
    }

    /**
     * The index refers to the current sorted order; an index out of range throws and nothing is
     * saved.
     */
    public synchronized void removeFavorite(int position)
    {
        getFavorites().remove(position);
        saveFavorites();
    }

    /**
     * Removes the first equal string, if there is one; the list is written again even when nothing
     * matched.
     */
    public synchronized void removeFavorite(String favorite)
    {
        getFavorites().remove(favorite);
        saveFavorites();
    }

    public void saveFavorites()
    {
        // String natural order is case-sensitive and compares UTF-16 code units, so for example
        // "Zoo" sorts before "auto".
        Collections.sort(favorites);

        // The preference commit blocks, so it runs on its own thread rather than the caller's; it
        // holds the lock that the changes to the list take.
        Thread thread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                saveFavoritesProcedure();
            }
        });
        thread.start();
    }

    /**
     * saveAliasesProcedure takes the instance lock, so the worker waits until the synchronized
     * mutator that called this returns, and then serializes the map.
     */
    public void saveAliases()
    {
        Thread thread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                saveAliasesProcedure();
            }
        });
        thread.start();
    }

    /**
     * Each entry is written with a trailing ';', for example [a, b] becomes "a;b;". Entries must
     * not contain ';', because loading splits on it.
     */
    private synchronized void saveFavoritesProcedure()
    {
        StringBuilder favoritesString = new StringBuilder();
        for (String favorite : favorites)
            favoritesString.append(favorite + ";");

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit();
        editor.putString("favorites", favoritesString.toString());
        editor.commit();
    }

    /**
     * Undoes the stored format: "a;b;" splits into [a, b] because String.split drops trailing
     * empty strings. A missing or empty preference gives an empty list, and the order is the
     * sorted order from the last save.
     */
    private void loadFavoritesProcedure()
    {
        favorites = new ArrayList<String>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());

        String favoritesString = prefs.getString("favorites", null);

        if (favoritesString != null && !favoritesString.isEmpty())
        {
            String[] favoriteArray = favoritesString.split(";");
            for (String fav : favoriteArray)
                favorites.add(fav);
        }
    }

    /**
     * An existing alias with the same key is replaced. Plain queries are matched against exact
     * keys after listen lowercases them, so keys must be lowercase to be found.
     */
    public synchronized void addAlias(Alias alias)
    {
        if (aliases == null)
            aliases = new HashMap<>();

        aliases.put(alias.getAlias(), alias);

        saveAliases();
    }

    /**
     * aliases must already be non-null here. Removing a missing key changes nothing, but the map
     * is still written again.
     */
    public synchronized void removeAlias(String aliasName)
    {
        aliases.remove(aliasName);

        saveAliases();
    }

    /**
     * Writes the whole map with Java serialization into the private aliases.dat, replacing it, so
     * every Alias must be Serializable. Any file of the same name in the external files directory
     * is then deleted, leaving only the private copy. Nothing is written while aliases is null,
     * and errors are printed and swallowed.
     */
    private synchronized void saveAliasesProcedure()
    {
        try
        {
            if (aliases != null)
            {
                FileOutputStream fos = App.getInstance().openFileOutput("aliases.dat", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(aliases);
                oos.close();

                File fileToDelete = new File(App.getInstance().getExternalFilesDir(null) + "/aliases.dat");
                if (fileToDelete.exists())
                    fileToDelete.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the map that saveAliasesProcedure wrote. A missing file is the normal first-run
     * case and is ignored without output, which leaves aliases unchanged (null on a first start).
     * Other errors are printed. The finally block closes the stream whether or not reading
     * succeeded.
     */
    private void loadAliasesProcedure()
    {
        FileInputStream fis = null;
        try
        {
            fis = App.getInstance().openFileInput("aliases.dat");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));

            ObjectInputStream ois = new ObjectInputStream(fis);
            aliases = (HashMap<String, Alias>) ois.readObject();

            bufferedReader.close();
        }
        catch (FileNotFoundException e)
        {
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares the version code saved in preferences with the installed one and runs every
     * migration whose threshold the saved code is below, oldest first; then it saves the current
     * code. A saved 0 means no earlier record, so no migration runs. For example, saved 49 runs
     * both blocks, saved 52 runs only the lowercase step, and saved 54 runs none.
     */
    private void handleVersionUpdate()
    {
        try
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            int lastVersionCode = preferences.getInt("versionCode", 0);
            int currentVersionCode = App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionCode;

            if (lastVersionCode != 0)
            {
                // handle versions upgrades
                if (lastVersionCode < 50)
                {
                    try
                    {

                        // fix aliases from external storage
                        File fileToRestore = new File(App.getInstance().getExternalFilesDir(null) + "/aliases.dat");
                        if (fileToRestore.exists())
                        {
                            FileInputStream fis = new FileInputStream(fileToRestore);
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));

                            ObjectInputStream ois = new ObjectInputStream(fis);
                            aliases = (HashMap<String, Alias>) ois.readObject();
                            bufferedReader.close();
                            fis.close();

                            // The external copy is deleted before the private rewrite;
                            // saveAliasesProcedure would also delete it, so either path leaves no
                            // external file behind.
                            fileToRestore.delete();
                            saveAliasesProcedure();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (lastVersionCode < 54)
                {
                    // lowercase all aliases and their keys
                    loadAliasesProcedure();
                    // A new map is built because a key cannot be changed in place. Keys differing
                    // only in case collapse into one, and the one iterated last wins.
                    HashMap<String, Alias> newHashMap = new HashMap<>();

                    Iterator<String> iterator = aliases.keySet().iterator();
                    while (iterator.hasNext())
                    {
                        String aliasKey = iterator.next();
                        Alias alias = aliases.get(aliasKey);
                        alias.setAlias(alias.getAlias().toLowerCase());
                        newHashMap.put(aliasKey.toLowerCase(), alias);
                    }

                    aliases = newHashMap;
                    saveAliasesProcedure();
                }
            }

            // Reached only if nothing above escaped to the outer catch. A failure in the first
            // migration is caught inside its own block, so it is not retried. A failure in the
            // lowercase step skips this write, so that step runs again on the next start.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit();
            editor.putInt("versionCode", currentVersionCode);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Works depth-first, deleting children before their directory, because File.delete fails on a
     * non-empty directory. The && short-circuits, so after the first failure the remaining entries
     * are skipped and false is returned. A path that does not exist throws instead of returning
     * false.
     */
    public static boolean deleteRecursive(File file) throws FileNotFoundException
    {
        if (!file.exists())
            throw new FileNotFoundException(file.getAbsolutePath());

        boolean ret = true;
        if (file.isDirectory())
            for (File f : file.listFiles())
                ret = ret && deleteRecursive(f);

        return ret && file.delete();
    }

    public static void LogI(String text)
    {
        App.LogI("Antelli", text);
    }

    /**
     * Lowercases and trims before ProcessTask sees the text, which is why every handler below
     * matches lowercase keywords; a null text throws here.
     */
    public void listen(String text)
    {
        logQuery(text);
        new ProcessTask(this).execute(text.toLowerCase().trim());
    }

    public void setListener(AntelliListener listener)
    {
        this.listener = listener;
    }

    public ArrayList<String> getFavorites()
    {
        return favorites;
    }

    public HashMap<String, Alias> getAliases()
    {
        return aliases;
    }

    /**
     * Null means the knowledge base has no matching question, so the caller can move on to other
     * handlers.
     */
    public ArrayList<AntelliResponseItem> getFromKnowledgeBase(String text)
    {
        Question question = knowledgeBase.getAnswer(text);
        if (question != null)
            return question.toResponse();

        return null;
    }

    /**
     * Has two modes. Without an SMS or call command, the whole trimmed query must equal an alias
     * key exactly. With a command, the command words are cut out and the first key found anywhere
     * in the rest wins. Keys are tried in HashMap iteration order, which is unspecified, so
     * overlapping keys may match either way.
     */
    public Alias searchForAlias(String text)
    {
        if (aliases != null)
        {
            // Commands are cut in both modes; for text with no command this only trims it.
            String trimmedText = trimAliasCommands(text);

            if (!containsSmsCommand(text) && !containsCallCommand(text))
            {
                if (aliases.get(trimmedText) != null)
                    return aliases.get(trimmedText);
            }
            else
            {
                Iterator<String> iterator = aliases.keySet().iterator();
                while (iterator.hasNext())
                {
                    String aliasKey = iterator.next();
                    // The key is lowercased for the comparison so that it lines up with the
                    // lowercased query.
                    if (trimmedText.contains(aliasKey.toLowerCase()))
                        return aliases.get(aliasKey);
                }
            }
        }

        return null;
    }

    /**
     * Stores the pair, ends learning mode and switches to STATE_THINKING. The reply is a random
     * entry of a string array resource.
     */
    public AntelliResponse learn(String question, String answer)
    {
        knowledgeBase.learn(question, answer);
        setLearningQuestion(null);
        setState(STATE_THINKING);

        return new AntelliResponse(new SimpleItem(getRandomStringFromArray(R.array.learn_complete)));
    }

    public AntelliResponse forget()
    {
        knowledgeBase.forget();
        return new AntelliResponse(new SimpleItem(getRandomStringFromArray(R.array.forget_complete)));
    }

    /**
     * A plain substring test against each entry of sms_commands, so a command also matches inside
     * a longer word.
     */
    public boolean containsSmsCommand(String text)
    {
        String[] smsCommands = App.getInstance().getResources().getStringArray(R.array.sms_commands);
        for (String smsCommand : smsCommands)
            if (text.contains(smsCommand))
                return true;

        return false;
    }

    /**
     * The same substring test as containsSmsCommand, run over call_commands.
     */
    private boolean containsCallCommand(String text)
    {
        String[] callCommands = App.getInstance().getResources().getStringArray(R.array.call_commands);
        for (String callCommand : callCommands)
            if (text.contains(callCommand))
                return true;

        return false;
    }

    /**
     * "navig" anywhere in the query selects a navigation URI, and "pěšky" adds &mode=w; otherwise
     * a geo: search is built. For example, "naviguj na praha" first becomes " na praha", then "
     * praha", and trims to "praha", which gives google.navigation:q=praha.
     */
    public AntelliResponse createMapsResponse(String query)
    {
        AntelliResponse response = new AntelliResponse();

        boolean isNavigation = query.contains("navig");
        boolean isWalking = query.contains("pěšky");

        Intent intent = null;

        String address = query;
        // Most patterns carry spaces so that they only match whole words. Each match is replaced
        // by a space rather than removed, so the neighbouring words stay apart until trim and the
        // '+' join.
        address = address.replace("kde ", " ");
        address = address.replace(" je ", " ");
        address = address.replace(" jsou ", " ");
        address = address.replace("pěšky ", " ");
        address = address.replace("naviguj ", " ");
        address = address.replace("navigace ", " ");
        address = address.replace("navigovat ", " ");
        address = address.replace(" na ", " ");
        address = address.replace(" do ", " ");
        address = address.trim();
        address = address.replace(" ", "+");

        if (isNavigation)
        {
            if (isWalking)
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + address + "&mode=w"));
            else
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + address));

            // The spoken reply turns the '+' signs back into spaces.
            response.addItem(new SimpleItem("Spouštím navigaci na " + address.replace("+", " ")));
        }
        else
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + address));
            response.addItem(new SimpleItem("Hledám " + address.replace("+", " ")));
        }

        response.setIntent(intent);

        return response;
    }

    public AntelliResponse google(String query)
    {
        AntelliResponse response = new AntelliResponse();

        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        // "vyhledej" has to be removed before "hledej", and "vyhledat" before "hledat", because
        // the shorter form is contained in the longer one and would leave "vy" behind.
        query = query.replace("vyhledej", "");
        query = query.replace("hledej", "");
        query = query.replace("najdi", "");
        query = query.replace("vyhledat", "");
        query = query.replace("hledat", "");
        query = query.replace("vygoogli", "");
        query = query.trim();
        intent.putExtra(SearchManager.QUERY, query);
        response.setIntent(intent);
        response.addItem(new SimpleItem("Hledám " + query));
        response.setSource(R.drawable.source_google, "http://www.google.com");

        return response;
    }

    public AntelliResponse googleImage(String query)
    {
        AntelliResponse response = new AntelliResponse();

        query = query.replace("vyhledej", "");
        query = query.replace("hledej", "");
        query = query.replace("najdi", "");
        query = query.replace("vyhledat", "");
        query = query.replace("hledat", "");
        query = query.replace("vygoogli", "");

        // These are plain substring removals, so a keyword inside another word is cut as well.
        query = query.replace("jak vypadá", "");

        // "ukaž mi" goes before "ukaž" so that "mi" is not left behind. For example, "ukaž mi
        // obrázky koček" reduces to "koček" and is sent as q=koček&tbm=isch.
        query = query.replace("ukaž mi", "");
        query = query.replace("ukaž", "");
        query = query.replace("fotka", "");
        query = query.replace("fotky", "");
        query = query.replace("fotku", "");
        query = query.replace("fotografii", "");
        query = query.replace("fotografie", "");
        query = query.replace("obrázky", "");
        query = query.replace("obrázek", "");

        query = query.trim();
        Uri googleQuery = Uri.parse("https://www.google.cz/search?q=" + query.replace(" ", "+") + "&tbm=isch");
        Intent intent = new Intent(Intent.ACTION_VIEW, googleQuery);
        response.setIntent(intent);
        response.addItem(new SimpleItem("Hledám obrázky " + query));
        response.setSource(R.drawable.source_google, "http://www.google.com");

        return response;
    }

    public AntelliResponse youtube(String query)
    {
        AntelliResponse response = new AntelliResponse();

        query = query.replace("youtube", "");
        query = query.replace("klip", "");
        query = query.replace("video", "");
        query = query.trim();

        Intent intent = new Intent(Intent.ACTION_SEARCH);
        // Restricting the intent to this package means it only resolves when that app is
        // installed.
        intent.setPackage("com.google.android.youtube");
        intent.putExtra(SearchManager.QUERY, query);

        response.addItem(new SimpleItem("Hledám video " + query));
        response.setIntent(intent);
        response.setSource(R.drawable.source_youtube, "http://www.youtube.com");

        return response;
    }

    /**
     * Splits on every "nebo" and picks one part uniformly at random, so "pizza nebo pasta" gives
     * "pizza" or "pasta". Words before the first "nebo" stay in the first option, and a query
     * without "nebo" comes back whole.
     */
    public AntelliResponse decideOr(String query)
    {
        AntelliResponse response = new AntelliResponse();

        String[] split = query.split("nebo");
        String selectedElement = split[new Random().nextInt(split.length)];
        selectedElement = selectedElement.trim();

        response.addItem(new SimpleItem(selectedElement));

        return response;
    }

    public AntelliResponse repeatText(String query)
    {
        AntelliResponse response = new AntelliResponse();

        // "řekni že" is removed before "řekni" so that "že" does not stay in the echoed text.
        query = query.replace("řekni že", "");
        query = query.replace("řekni", "");
        query = query.trim();
        response.addItem(new SimpleItem(query));

        return response;
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm that opens MainActivity with action 1 and the description
     * as its message. The numbers and time units parsed from the query are paired by index. With
     * no number, a food keyword supplies a preset; otherwise 1 is added without a unit. So if
     * exactly one unit is parsed, "minutu" alone counts one minute, and if no unit is parsed, the
     * sizes differ and the error reply is returned.
     */
    public AntelliResponse counter(String query)
    {
        Calendar calendar = Calendar.getInstance();

        ArrayList<Integer> digits = Tools.getNumbersFromString(query);
        ArrayList<Integer> units = Tools.getTimeUnitsFromString(query);

        String description = "Právě skončilo odpočítávání.";

        if (digits.size() == 0)
        {
            if (query.contains("brambory"))
            {
                digits.add(20);
                units.add(Calendar.MINUTE);
                description = "Brambory jsou uvařené.";
            }
            else if (query.contains("rýži") || query.contains("rejži"))
            {
                digits.add(15);
                units.add(Calendar.MINUTE);
                description = "Rýže je uvařená.";
            }
            else if (query.contains("těstoviny"))
            {
                digits.add(10);
                units.add(Calendar.MINUTE);
                description = "Těstoviny jsou uvařené.";
            }
            else if (query.contains("vejce") || query.contains("vajíčk"))
            {
                if (query.contains("měk"))
                {
                    digits.add(4);
                    units.add(Calendar.MINUTE);
                    description = "Vejce naměkko je hotové.";
                }
                else if (query.contains("tvrdo"))
                {
                    digits.add(10);
                    units.add(Calendar.MINUTE);
                    description = "Vejce natvrdo je hotové.";
                }
                else if (query.contains("hnilič"))
                {
                    digits.add(6);
                    units.add(Calendar.MINUTE);
                    description = "Vejce naměkko je hotové.";
                }
                else if (query.contains("zastřen") || query.contains("tracen"))
                {
                    digits.add(3);
                    units.add(Calendar.MINUTE);
                    description = "Ztracené vejce je hotové.";
                }
            }
            else
            {
                digits.add(1);
                description = "Právě skončilo odpočítávání.";
            }
        }

        // Each number needs its own unit. If "1 hodinu 30 minut" parses as [1, 30] and [HOUR,
        // MINUTE], both amounts are added to now and described joined by " a ".
        if (digits.size() == units.size())
        {
            String text = "";
            for (int i = 0; i < digits.size(); i++)
            {
                calendar.add(units.get(i), digits.get(i));
                text += Tools.timeToString(units.get(i), digits.get(i));

                if (i < digits.size() - 1)
                    text += " a ";
            }

            Intent intent = new Intent(App.getInstance().getApplicationContext(), MainActivity.class);
            intent.putExtra("action", 1);
            intent.putExtra("message", description);
            // With the same request code and intent, FLAG_UPDATE_CURRENT replaces the extras, and
            // AlarmManager.set with an equal PendingIntent replaces the earlier alarm, so only one
            // countdown is pending at a time.
            PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance().getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

            return new AntelliResponse(new SimpleItem("Odpočítávám " + text + "."));
        }
        else
            return new AntelliResponse(new SimpleItem("Špatně zadaný čas."));
    }

    /**
     * Hands the time to the system alarm clock through ACTION_SET_ALARM instead of scheduling
     * anything itself. The reply pads minutes to two digits, so 7 and 5 read "7:05".
     */
    public AntelliResponse alarm(String query)
    {
        AntelliResponse response = new AntelliResponse();

        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);

        ArrayList<Integer> digits = Tools.getNumbersFromString(query.replace(":", " "));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A lone number is the hour, with minutes 0, and must be below 24. With two numbers the
        // hour must be below 24 and the minute below 60. Colons become spaces first, so "7:30"
        // yields 7 and 30.
        if (digits.size() == 1 && digits.get(0) < 24)
        {
            intent.putExtra(AlarmClock.EXTRA_HOUR, digits.get(0).intValue());
            intent.putExtra(AlarmClock.EXTRA_MINUTES, 0);
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, "Antelli");
            response.setIntent(intent);
            response.addItem(new SimpleItem("Vzbudím tě v " + digits.get(0) + ":00"));
        }
        else if (digits.size() == 2 && digits.get(0) < 24 && digits.get(1) < 60)
        {
            intent.putExtra(AlarmClock.EXTRA_HOUR, digits.get(0).intValue());
            intent.putExtra(AlarmClock.EXTRA_MINUTES, digits.get(1).intValue());
            intent.putExtra(AlarmClock.EXTRA_MESSAGE, "Antelli");
            response.setIntent(intent);
            response.addItem(new SimpleItem("Vzbudím tě v " + digits.get(0) + ":" + String.format("%02d", digits.get(1))));
        }
        else
            response.addItem(new SimpleItem("Špatně zadaný čas buzení."));

        return response;
    }

    /**
     * Reads a reminder phrase word by word, taking recognised leading words off splitList in
     * order: an optional "v"/"ve", a day word, a day of month with an optional month, "v"/"ve"
     * again, an hour with an optional afternoon/evening shift, an optional "hodin", and minutes.
     * The remaining words become the event title. The default time is 12:00 on the day that
     * getDayFromString returns.
     */
    public AntelliResponse calendar(String query)
    {
        query = query.replace("připomeň mi", "");
        query = query.replace("připomeň", "");
        query = query.trim();

        Calendar today = Calendar.getInstance();

        // Example: if getDayOfMonth finds no date in "v 8", then "zítra v 8 večer nákup" takes
        // zítra, drops "v", reads 8, shifts it to 20:00 because of "večer", and leaves "nákup" as
        // the title.
        List<String> splitList = new ArrayList<String>(Arrays.asList(query.split(" ")));

        if (splitList.get(0).equals("v") || splitList.get(0).equals("ve"))
            splitList.remove(0);

        Calendar selected = Tools.getDayFromString(splitList.get(0));
        selected.set(Calendar.MINUTE, 0);
        selected.set(Calendar.HOUR_OF_DAY, 12);

        // Only these day words are consumed; any other first word stays and is next tried as a day
        // of the month.
        if (splitList.get(0).equals("zítra") || splitList.get(0).equals("pozítří") || splitList.get(0).equals("pozejtří") || splitList.get(0).equals("pondělí") || splitList.get(0).equals("úterý") || splitList.get(0).equals("středu") || splitList.get(0).equals("čtvrtek") || splitList.get(0).equals("pátek") || splitList.get(0).equals("sobotu") || splitList.get(0).equals("neděli"))
            splitList.remove(0);

        // The first two words are passed together so that a date written as two words can be read.
        // On success the first word is dropped, and for a day of 20 or more a second word is
        // consumed as well.
        int day = splitList.isEmpty() ? 0 : Tools.getDayOfMonth(splitList.get(0) + (splitList.size() == 1 ? "" : " " + splitList.get(1)));
        if (day != 0)
        {
            selected.set(Calendar.DAY_OF_MONTH, day);
            splitList.remove(0);

            if (day >= 20)
                splitList.remove(0);

            // The month is searched in the whole query, and its genitive name is removed wherever
            // it sits. A month earlier than the current one moves the date into next year; the
            // current month stays in this year even if the day has already passed.
            int month = Tools.searchMonth(query);
            if (month != -1)
            {
                splitList.remove("ledna");
                splitList.remove("února");
                splitList.remove("března");
                splitList.remove("dubna");
                splitList.remove("května");
                splitList.remove("června");
                splitList.remove("července");
                splitList.remove("srpna");
                splitList.remove("září");
                splitList.remove("října");
                splitList.remove("listopadu");
                splitList.remove("prosince");

                selected.set(Calendar.MONTH, month);

                if (month < today.get(Calendar.MONTH))
                    selected.add(Calendar.YEAR, 1);
            }
        }

        if (splitList.size() > 0 && (splitList.get(0).equals("v") || splitList.get(0).equals("ve")))
            splitList.remove(0);

        if (splitList.size() > 0)
        {
            ArrayList<Integer> hourDigits = Tools.getNumbersFromString(splitList.get(0));

            if (hourDigits.size() != 0)
            {
                splitList.remove(0);

                if (splitList.contains("odpoledne") || splitList.contains("večer"))
                {
                    // "odpoledne" or "večer" anywhere among the remaining words adds 12 hours, so
                    // 7 becomes 19; both words are then dropped from the title.
                    hourDigits.set(0, hourDigits.get(0) + 12);
                    splitList.remove("odpoledne");
                    splitList.remove("večer");
                }

                selected.set(Calendar.HOUR_OF_DAY, hourDigits.get(0));

                if (splitList.size() > 0)
                {
                    // Skipping "hodin" lets "8 hodin 30" read 30 as the minutes.
                    if (splitList.get(0).equals("hodin"))
                        splitList.remove(0);

                    if (splitList.size() > 0)
                    {
                        ArrayList<Integer> minuteDigits = Tools.getNumbersFromString(splitList.get(0));

                        if (minuteDigits.size() != 0)
                        {
                            splitList.remove(0);
                            selected.set(Calendar.MINUTE, minuteDigits.get(0));
                        }
                    }
                }
            }
        }

        // The leftover words, in their original order, form the event title.
        String calendarEntityName = Tools.joinStringList(splitList);

        AntelliResponse calendarResponse = new AntelliResponse(new SimpleItem("Přidávám " + calendarEntityName + " do kalendáře"));

        // ACTION_EDIT with the event item type opens a prefilled event editor; no event is
        // inserted by this code.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");

        intent.putExtra(CalendarContract.Events.TITLE, calendarEntityName);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, selected.getTimeInMillis());

        calendarResponse.setIntent(intent);

        return calendarResponse;
    }

    public AntelliResponse getExceptionResponse(String reason)
    {
        AntelliResponse response = new AntelliResponse();
        response.addItem(new ExceptionItem(reason));

        return response;
    }

    /**
     * Removes every occurrence of every SMS command and then every call command, by substring, so
     * a command inside a longer word is cut too.
     */
    private String trimAliasCommands(String text)
    {
        String[] smsCommands = App.getInstance().getResources().getStringArray(R.array.sms_commands);
        for (String smsCommand : smsCommands)
            text = text.replace(smsCommand, "");

        String[] callCommands = App.getInstance().getResources().getStringArray(R.array.call_commands);
        for (String callCommand : callCommands)
            text = text.replace(callCommand, "");

        return text.trim();
    }

    /**
     * Picks uniformly; the array must have at least one entry, because nextInt(0) throws.
     */
    private String getRandomStringFromArray(int arrayId)
    {
        String[] array = App.getInstance().getResources().getStringArray(arrayId);
        return array != null ? array[new Random().nextInt(array.length)] : null;
    }

    /**
     * Tries, in order: a fixed number chosen by keyword, then the rest of the query as a literal
     * number, then a search by contact name. Each stage needs its own permission, and a missing
     * one returns an AntelliPermissionResponse instead of a call.
     */
    public AntelliResponse callContact(String query)
    {
        if(!App.getInstance().hasPermission(Manifest.permission.CALL_PHONE))
            return new AntelliPermissionResponse(Manifest.permission.CALL_PHONE);

        AntelliResponse response = new AntelliResponse();
        Intent callIntent = new Intent(Intent.ACTION_CALL);

        if (query.contains("policii") || query.contains("policie"))
            callIntent.setData(Uri.parse("tel:158"));
        else if (query.contains("záchranku") || query.contains("záchrannou") || query.contains("doktor"))
            callIntent.setData(Uri.parse("tel:155"));
        else if (query.contains("hasiče") || query.contains("hasiči"))
            callIntent.setData(Uri.parse("tel:150"));
        else if (query.contains("pomoc"))
            callIntent.setData(Uri.parse("tel:112"));

        // A keyword match returns at once; when several keywords appear, the order of the checks
        // above decides which number is used.
        if (callIntent.getData() != null)
            return new AntelliResponse(callIntent);

        // The added trailing space lets "ovi " strip an ending even at the end of the text:
        // "zavolej petrovi" becomes "petr". Longer verbs go before their shorter forms so no
        // fragment like "za" or "it" is left behind.
        query += " ";
        query = query.replace("zavolej", "");
        query = query.replace("volej", "");
        query = query.replace("zavolat", "");
        query = query.replace("volat", "");
        query = query.replace("vytočit", "");
        query = query.replace("vytoč", "");
        query = query.replace("ovi ", "");
        query = query.trim();

        // Spaces are removed so a number spoken in groups parses as one. The number is dialled as
        // written, e.g. "+420 123" becomes tel:+420123; Long.parseLong only checks that it is one.
        String phoneNumber = query.replace(" ", "").trim();
        try
        {
            Long.parseLong(phoneNumber);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));

            return new AntelliResponse(callIntent);
        }
        catch (Exception e)
        {
            if(!App.getInstance().hasPermission(Manifest.permission.READ_CONTACTS))
                return new AntelliPermissionResponse(Manifest.permission.READ_CONTACTS);

            ArrayList<Contact> contacts = getContacts(query);
            if (contacts.size() == 0)
                return new AntelliResponse(new SimpleItem("Kontakt nebyl nalezen."));
            else if (contacts.size() == 1)
            {
                callIntent.setData(Uri.parse("tel:" + contacts.get(0).getPhone()));
                return new AntelliResponse(callIntent);
            }
            else
            {
                // Orders by name with a PRIMARY-strength collator for the default locale, so case
                // and accents do not affect the order.
                Collections.sort(contacts, new Comparator<Contact>()
                {
                    @Override
                    public int compare(Contact contact1, Contact contact2)
                    {
                        Collator collator = Collator.getInstance(Locale.getDefault());
                        collator.setStrength(Collator.PRIMARY);

                        return collator.compare(contact1.getName(), contact2.getName());
                    }
                });

                // Several matches, or one contact with several numbers, are listed as ContactItems
                // for the user to pick from instead of being dialled.
                for (Contact contact : contacts)
                    response.addItem(new ContactItem(contact));

                return response;
            }
        }
    }

    /**
     * Queries the SMS inbox provider and lists up to ten messages as SmsItems. Each sender address
     * is resolved to a contact display name through PhoneLookup, falling back to the raw address
     * when no contact matches.
     */
    public AntelliResponse readMessages()
    {
        if(!App.getInstance().hasPermission(Manifest.permission.READ_SMS))
            return new AntelliPermissionResponse(Manifest.permission.READ_SMS);
        // Senders' names are looked up among the contacts.
        if(!App.getInstance().hasPermission(Manifest.permission.READ_CONTACTS))
            return new AntelliPermissionResponse(Manifest.permission.READ_CONTACTS);

        AntelliResponse response = new AntelliResponse();
        ContentResolver contentResolver = App.getInstance().getContentResolver();
        Cursor messageCursor = contentResolver.query(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "body", "person", "date"}, null, null, null);

        if (messageCursor.getCount() > 0)
        {
            // at most the ten newest messages
            for (int i = 0; i < 10; i++)
            {
                if (messageCursor.moveToNext())
                {
                    String name = null;

                    String message = messageCursor.getString(messageCursor.getColumnIndex("body"));
                    String date = messageCursor.getString(messageCursor.getColumnIndex("date"));

                    Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, messageCursor.getString(messageCursor.getColumnIndex("address")));
                    String[] projection = new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.PHOTO_ID};
                    // This cursor is opened once per message and closed before moving on, so at
                    // most one lookup cursor is open at a time.
                    Cursor names = contentResolver.query(contactUri, projection, null, null, null);

                    if (names.moveToFirst())
                    {
                        name = names.getString(names.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    }
                    names.close();

                    if (name == null)
                        name = messageCursor.getString(messageCursor.getColumnIndex("address"));

                    Calendar cal = Calendar.getInstance();
                    // The provider's date column holds milliseconds since the epoch, read here as
                    // a string and parsed.
                    cal.setTimeInMillis(Long.parseLong(date));

                    response.addItem(new SmsItem(name, Tools.getDateTimeFormat().format(cal.getTime()), message));
                }
            }
        }
        messageCursor.close();

        return response;
    }

    /**
     * A contact matches when the number of equal word pairs between its display name and the query
     * equals the number of query words. Both sides are compared lowercased and without diacritics,
     * so "jana novakova" matches "Jana Nováková". Each matching contact adds one Contact per phone
     * number.
     */
    private ArrayList<Contact> getContacts(String nameToMatch)
    {
        // Decomposing to NFD splits letters such as "č" into a base letter and a combining mark;
        // deleting the marks makes "č" compare equal to "c".
        String[] nameToMatchList = Normalizer.normalize(nameToMatch.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").split(" ");
        ContentResolver contentResolver = App.getInstance().getContentResolver();
        Cursor cursor = App.getInstance().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        ArrayList<Contact> contacts = new ArrayList<>();

        while (cursor.moveToNext())
        {
            try
            {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                if (Integer.parseInt(hasPhoneNumber) > 0)
                {
                    String[] nameList = Normalizer.normalize(name.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").split(" ");
                    int match = 0;

                    for (int i = 0; i < nameList.length; i++)
                        for (int j = 0; j < nameToMatchList.length; j++)
                            if (nameList[i].equals(nameToMatchList[j]))
                                match++;

                    if (match == nameToMatchList.length)
                    {
                        // Points at the contact's photo directory for display; whether a photo
                        // exists is not checked.
                        Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

                        if (Integer.parseInt(hasPhoneNumber) > 0)
                        {
                            // One query per matching contact fetches all of its numbers.
                            Cursor phoneCursor = App.getInstance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                            while (phoneCursor.moveToNext())
                            {
                                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Contact contact = new Contact(name, phoneNumber, null, photoUri);
                                contacts.add(contact);
                            }

                            phoneCursor.close();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        cursor.close();

        return contacts;
    }

    /**
     * Returns null when the query contains neither "dph" nor any recognised operator, so the
     * caller can try other handlers. Otherwise it always returns a response, which may hold an
     * error text.
     */
    public AntelliResponse calculate(String query)
    {
        AntelliResponse response = new AntelliResponse();

        // dph
        if (query.contains("dph"))
        {
            // Exactly one number is accepted; a VAT rate written in the query would count as a
            // second number and be refused.
            ArrayList<Integer> digits = Tools.getNumbersFromString(query.replace("%", ""));

            if (digits.size() == 1)
            {
                // The price without VAT is the price × 100 / 121 to two decimals, e.g. 100 gives
                // 82.64; with "s dph", "plus dph" or "včetně dph" it gets VAT instead: × 121 / 100,
                // e.g. 100 gives 121.00. The output uses a decimal comma.
                BigDecimal vat = new BigDecimal(121.0);
                BigDecimal price = new BigDecimal(digits.get(0));
                BigDecimal result = Tools.getOperatorsFromString(query).contains(6) ? price.multiply(vat).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP) : price.multiply(new BigDecimal(100)).divide(vat, 2, RoundingMode.HALF_UP);
                // Rounding to 10 significant digits only changes results with more than eight
                // digits before the decimal point, for example 123456789.12 becomes 123456789.1;
                // toPlainString avoids exponent notation.
                result = result.round(new MathContext(10, RoundingMode.HALF_UP));

                response.addItem(new SimpleItem(result.toPlainString().replace(".", ",")));
                return response;
            }
            response.addItem(new SimpleItem("Špatně zadaná cena."));
            return response;
        }

        // The percent sign is padded with a space so that the operator parser sees it as a
        // separate token, while the number parser below gets the query with it removed.
        ArrayList<Integer> operators = Tools.getOperatorsFromString(query.replace("%", " %"));
        if (operators.size() != 0)
        {
            ArrayList<Double> digits = Tools.getDoublesFromString(query.replace("%", ""));
            if (operators.size() != 0)
            {
                // Accepts either two numbers with one operator, or one number with operator code 6
                // or 7; anything else gets the refusal text.
                if ((digits.size() == 2 && operators.size() == 1) || (digits.size() == 1 && (operators.contains(6) || operators.contains(7))))
                {
                    String calculationResult = Tools.calculate(digits, operators);
                    response.addItem(new SimpleItem(calculationResult));
                }
                else
                {
                    response.addItem(new SimpleItem("Takový příklad neumím spočítat"));
                }

                return response;
            }
        }

        return null;
    }

    /**
     * Checks in order: time, then date, then weekday, and the first matching phrase wins; null
     * means no date question was recognised. The patterns use the default locale, and "H:mm"
     * gives, for example, "9:05".
     */
    public AntelliResponse datetime(String query)
    {
        AntelliResponse response = new AntelliResponse();
        if (query.contains("hodin") || query.equals("kolik je"))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
            response.addItem(new SimpleItem("Právě je " + sdf.format(Calendar.getInstance().getTime())));
        }
        else if (query.contains("kolikátého") || query.contains("kolikátýho je"))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("d. MMMM yyyy");
            response.addItem(new SimpleItem("Dnes je " + sdf.format(Calendar.getInstance().getTime())));
        }
        else if (query.contains("co je za den"))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            response.addItem(new SimpleItem("Dnes je " + sdf.format(Calendar.getInstance().getTime())));
        }

        if (response.getItems().size() == 0)
            return null;
        else
            return response;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the stack held here.
     */
    public LinkedList<AntelliResponse> getResponseBackStack()
    {
        return responseBackStack;
    }

    public void clearResponseBackstack()
    {
        responseBackStack.clear();
    }

    /**
     * Lists every installed application whose lowercased label contains the remaining query; an
     * empty remainder therefore matches every app. Exactly one match is launched through its
     * launcher intent, several are offered as ApkItems, and no match gives the not-found text.
     */
    public AntelliResponse runApplication(String query)
    {
        AntelliResponse response = new AntelliResponse();

        // "spusťte" has to come before "spusť" because the shorter word is contained in the longer
        // one; "spustit" and "spust" are ordered the same way.
        query = query.replace("spustit", "").replace("spusťte", "").replace("spust", "").replace("spusť", "").trim();

        PackageManager pacman = App.getInstance().getPackageManager();
        List<ApplicationInfo> installedApps = pacman.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo app : installedApps)
        {
            String appName = app.loadLabel(pacman).toString();
            if (appName.toLowerCase().contains(query))
                response.addItem(new ApkItem(app.loadIcon(pacman), appName, app.packageName));
        }

        if (response.getItems() != null && response.getItems().size() == 1)
        {
            try
            {
                // getLaunchIntentForPackage returns null for an app without a launcher activity.
                // addCategory then throws, the catch clears the item, and the not-found text is
                // used instead.
                Intent intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(((ApkItem) response.getItems().get(0)).getPackageName());
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                response.setIntent(intent);
                // The item's own speech is replaced by "Spouštím" followed by the app's name.
                response.getItems().get(0).dontSpeak();
                response.getItems().get(0).addToSpeak("Spouštím " + ((ApkItem) response.getItems().get(0)).getText());
            }
            catch (Exception e)
            {
                response.getItems().clear();
            }
        }

        if (response.getItems() == null || response.getItems().size() == 0)
            response.addItem(new SimpleItem("Aplikace nebyla nalezena"));

        return response;
    }

    /**
     * Sends the raw text to the bot service as a Question tagged with the language code "cs".
     */
    public Observable<Answer> getBotAnswer(String text)
    {
        return bot.answer(new io.antelli.sdk.model.Question(text, "cs"));
    }

    /**
     * Converts the bot's Answer into the app's response form before handing it on; with no
     * listener set, the answer is dropped.
     */
    public void publish(Answer answer) {
        if(listener != null)
            listener.onResponse(AnswerConverter.INSTANCE.convert(answer));
    }
}
