/*
 * Builds the navigation drawer shared by the app's screens and turns drawer clicks into screen
 * switches. A subclass calls setLayout before onCreate runs. onCreate then inflates that layout,
 * attaches the toolbar, and builds the drawer from a fixed list of items, each with a numeric
 * identifier. A click closes the drawer and, after a short delay, passes that identifier to
 * actionOnClick. actionOnClick either starts another drawer activity and finishes this one, or
 * opens settings or an external web page while staying here. The target activity gets the
 * identifier as EXTRA_SECTION, and its own onCreate uses it to highlight the matching drawer item.
 */
package onit.it.app.teleromagna;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public abstract class CustomNavigationDrawerActivity extends AppCompatActivity {

    /**
     * Intent extra key holding the identifier of the drawer item to select when the receiving
     * activity is created.
     */
    public static final String EXTRA_SECTION = "SECTION";
    protected Drawer drawer;
    protected static final int ID_SETTINGS_REQUEST = 0;

    /**
     * Layout resource inflated by onCreate. It stays 0 unless a subclass calls setLayout first.
     */
    private int layout;
    /**
     * Identifier of the drawer item this activity represents, so actionOnClick can ignore a tap on
     * the item already shown.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById below, because the toolbar lives in this layout.
        setContentView(layout);

        // Each item's identifier is the value actionOnClick switches on. Header items (2, 6, 12,
        // 19) have no case there, so clicking one does nothing.
        PrimaryDrawerItem sectNews = new PrimaryDrawerItem().withName("Home").withIcon(R.drawable.ic_home).withIdentifier(1);
        SectionDrawerItem sectDialetta = new SectionDrawerItem().withName("TV/Radio").withIdentifier(2);
        PrimaryDrawerItem sectDirettaTv = new PrimaryDrawerItem().withName("Diretta").withIcon(R.drawable.ic_access_point).withIdentifier(3);
        PrimaryDrawerItem sectProgrammi = new PrimaryDrawerItem().withName("Programmi").withIcon(R.drawable.ic_television).withIdentifier(4);
        PrimaryDrawerItem sectPalinsesto = new PrimaryDrawerItem().withName("Palinsesto").withIcon(R.drawable.ic_television_guide).withIdentifier(5);
        PrimaryDrawerItem sectRadio = new PrimaryDrawerItem().withName("Radio").withIcon(R.drawable.ic_radio).withIdentifier(301);

        SectionDrawerItem sectNewsCat = new SectionDrawerItem().withName("News").withIdentifier(6);
        PrimaryDrawerItem sectPolitica = new PrimaryDrawerItem().withName("Politica").withIcon(R.drawable.ic_tie).withIdentifier(7);
        PrimaryDrawerItem sectCronaca = new PrimaryDrawerItem().withName("Cronaca").withIcon(R.drawable.ic_cronaca).withIdentifier(8);
        PrimaryDrawerItem sectAttualita = new PrimaryDrawerItem().withName("Attualità").withIcon(R.drawable.ic_earth).withIdentifier(9);
        PrimaryDrawerItem sectSport = new PrimaryDrawerItem().withName("Sport").withIcon(R.drawable.ic_tennis).withIdentifier(10);
        PrimaryDrawerItem sectEconomia = new PrimaryDrawerItem().withName("Economia").withIcon(R.drawable.ic_trending_up).withIdentifier(11);

        SectionDrawerItem sectProvincia = new SectionDrawerItem().withName("Province").withIdentifier(12);
        PrimaryDrawerItem sectBologna = new PrimaryDrawerItem().withName("Bologna").withIcon(R.drawable.ic_drag_vertical).withIdentifier(17);
        PrimaryDrawerItem sectCesena = new PrimaryDrawerItem().withName("Cesena").withIcon(R.drawable.ic_drag_vertical).withIdentifier(13);
        PrimaryDrawerItem sectFerrara = new PrimaryDrawerItem().withName("Ferrara").withIcon(R.drawable.ic_drag_vertical).withIdentifier(21);
        PrimaryDrawerItem sectForli = new PrimaryDrawerItem().withName("Forlì").withIcon(R.drawable.ic_drag_vertical).withIdentifier(14);
        PrimaryDrawerItem sectRavenna = new PrimaryDrawerItem().withName("Ravenna").withIcon(R.drawable.ic_drag_vertical).withIdentifier(15);
        PrimaryDrawerItem sectRimini = new PrimaryDrawerItem().withName("Rimini").withIcon(R.drawable.ic_drag_vertical).withIdentifier(16);
        PrimaryDrawerItem sectNazionali = new PrimaryDrawerItem().withName("Altro").withIcon(R.drawable.ic_drag_vertical).withIdentifier(18);
        SectionDrawerItem sectResto = new SectionDrawerItem().withName("Altro").withIdentifier(19);
        PrimaryDrawerItem sectSettings = new PrimaryDrawerItem().withName("Notifiche").withIcon(R.drawable.ic_settings).withIdentifier(20);
        SectionDrawerItem sectInfo = new SectionDrawerItem().withName("Contatti").withIdentifier(19);
        SecondaryDrawerItem teleromagnaWww = new SecondaryDrawerItem().withName("Chi siamo").withIdentifier(22);
        SecondaryDrawerItem teleromagnaWww2 = new SecondaryDrawerItem().withName("Regionaltv.example").withIdentifier(23);
        SecondaryDrawerItem teleromagnaWww3 = new SecondaryDrawerItem().withName("Newsportal.example").withIdentifier(24);

        Toolbar toolbar = findViewById(R.id.toolbarTeleromagna);
        setSupportActionBar(toolbar);
        // The toolbar title is hidden; only the drawer toggle and the layout's own content show.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.background)
                .withCompactStyle(false)
                .build();

        // The lambda reads the drawer field, which is assigned here before any click can fire, so
        // the field is set by the time the listener runs.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        sectNews,
                        sectDialetta,
                        sectDirettaTv,
                        sectProgrammi,
                        sectPalinsesto,
                        sectRadio,
                        sectNewsCat,
                        sectPolitica,
                        sectCronaca,
                        sectAttualita,
                        sectSport,
                        sectEconomia,
                        sectProvincia,
                        sectBologna,
                        sectCesena,
                        sectFerrara,
                        sectForli,
                        sectRavenna,
                        sectRimini,
                        sectNazionali,
                        sectResto,
                        sectSettings,
                        sectInfo,
                        teleromagnaWww,
                        teleromagnaWww2,
                        teleromagnaWww3)
                .withOnDrawerItemClickListener((view, i, drawerItem) -> {
                    drawer.closeDrawer();

                    // Let the drawer close before switching section
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Identifiers are long in the drawer API and cast to int here. Every
                            // identifier used in this file fits in an int.
                            actionOnClick((int) drawerItem.getIdentifier());
                        }
                    }, 250);
                    // Returning true reports the click as handled to the drawer library; closing
                    // the drawer is done explicitly above.
                    return true;
                })
                .build();


        // An activity started from actionOnClick carries EXTRA_SECTION. One started any other way
        // falls back to item 1 (Home).
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_SECTION)) {
            int position = intent.getIntExtra(EXTRA_SECTION, 1);
            // Passing false selects the item without firing the click listener, so restoring the
            // highlight does not start another navigation.
            setSection(position, false);
        } else {
            setSection(1, false);
        }
    }

    /**
     * Back-press counter: 0 means no recent press, and 1 means a press within the last 2000 ms.
     */
    private int countExit = 0;

    /**
     * The first back press with the drawer closed only shows a toast. A second press within 2
     * seconds reaches the default handler. Example: pressing at t=0 and t=1.5 s exits, while
     * pressing at t=0 and t=3 s shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else if (countExit == 0) {
            countExit++;
            Toast.makeText(this, "Premi un'altra volta per chiudere", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    countExit = 0;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Records the position before selecting the item, so a click fired by the selection is ignored
     * by actionOnClick's early return.
     */
    protected void setSection(int position, boolean fireOnItemlClick) {
        currentPosition = position;
        drawer.setSelection(position, fireOnItemlClick);
    }

    /**
     * Has to be called before onCreate, since onCreate inflates this layout straight away.
     */
    protected void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Maps a drawer identifier to an action. Example: on Home (currentPosition 1), tapping Cesena
     * (13) builds a HomeActivity intent with SECTION=13 and finishes this activity. The new
     * HomeActivity then selects item 13.
     */
    public void actionOnClick(int id) {
        if (currentPosition == id) return;
        Intent intent = null;
        switch (id) {
            // All news-category and province identifiers open the same HomeActivity; they differ
            // only in the EXTRA_SECTION value they pass.
            case 1:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
                intent = new Intent(this, HomeActivity.class);
                break;
            case 3:
                intent = new Intent(this, StreamingActivity.class);
                break;
            case 4:
                intent = new Intent(this, ProgramsListActivity.class);
                break;
            case 5:
                intent = new Intent(this, ScheduleActivity.class);
                break;
            case 301:
                intent = new Intent(this, RadioActivity.class);
                break;
            case 20:
                // Settings is started for a result and leaves intent null, so this activity is not
                // finished.
                startActivityForResult(new Intent(this, SettingsActivity.class), ID_SETTINGS_REQUEST);
                break;
            // External links leave intent null too, so the app returns to this same screen when
            // the user comes back.
            case 22: {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse("https://regionaltv.example/it/chi-siamo"));
                startActivity(viewIntent);
                break;
            }
            case 23: {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse("https://regionaltv.example"));
                startActivity(viewIntent);
                break;
            }
            case 24: {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setData(Uri.parse("https://www.newsportal.example"));
                startActivity(viewIntent);
                break;
            }
        }


        // Only in-app section switches get here with an intent. Finishing keeps just one drawer
        // activity on the back stack.
        if (intent != null) {
            intent.putExtra(EXTRA_SECTION, id);
            startActivity(intent);
            finish();
        }
    }
}
