/*
 * Lists the programs in a two-column grid and opens ProgramDetailActivity for the tapped one.
 * onCreate makes an empty list and hands it to the adapter and to the tap listener, and
 * onPostCreate then fills that same list from the DataStore singleton. actionOnClick maps a drawer
 * section number to the next screen, which replaces this one.
 */
package onit.it.app.teleromagna;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import onit.it.app.teleromagna.adapters.RecyclerViewAdapter;
import onit.it.app.teleromagna.models.DataStore;
import onit.it.app.teleromagna.models.Program;
import onit.it.app.teleromagna.models.interfaces.IProgram;

public class ProgramsListActivity extends CustomNavigationDrawerActivity {

    /**
     * Created empty in onCreate and filled in onPostCreate; the adapter and the tap listener both
     * hold this one list object, so it is appended to rather than reassigned.
     */
    private List<IProgram> programs;

    /**
     * Must equal the key ProgramDetailActivity reads with getSerializableExtra.
     */
    private static final String PROGRAM_NAME = "program_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id goes to the base class before super.onCreate runs, the same order
        // RadioActivity uses.
        setLayout(R.layout.layout_program_list_activity);

        super.onCreate(savedInstanceState);

        /*per la lista*/
        programs = new ArrayList<IProgram>();

        final GridLayoutManager gLayout = new GridLayoutManager(this, 2);

        RecyclerView rView = (RecyclerView)findViewById(R.id.recycler_view);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(gLayout);

        rView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // There is no header cell in this grid, so the position indexes the list directly.
                IProgram tmpProgram = programs.get(position);

                Intent detailProgram = new Intent(getApplicationContext(), ProgramDetailActivity.class);
                // ProgramDetailActivity reads this extra back as a Serializable and casts it to
                // Program.
                detailProgram.putExtra(PROGRAM_NAME, (Program)tmpProgram);

                startActivity(detailProgram);
            }
        }));

        rView.setAdapter(new RecyclerViewAdapter(this, programs));


    }


    /**
     * Sections 1, 7 to 11, 13 to 18 and 21 open HomeActivity with the section number; 3 opens
     * StreamingActivity, 5 ScheduleActivity and 301 RadioActivity. Section 20 starts
     * SettingsActivity for a result and leaves intent null, as does any unlisted number such as 4,
     * so startNextActivity does nothing and this screen stays.
     */
    @Override
    public void actionOnClick(int section) {
        Intent intent = null;

        switch (section) {
            case 1:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 3:
                intent = new Intent(this, StreamingActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 5:
                intent = new Intent(this, ScheduleActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 301:
                intent = new Intent(this, RadioActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 7:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 8:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 9:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 10:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 11:
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
                break;
            case 13: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 14: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 15: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 16: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 17: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 18: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 21: {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra(EXTRA_SECTION, section);
            }
            break;
            case 20:
                Intent intentSettings = new Intent(this, SettingsActivity.class);
                startActivityForResult(intentSettings, ID_SETTINGS_REQUEST);
                break;
        }

        startNextActivity(intent);
    }

    /**
     * Finishes this activity after starting the next, so screens reached from the drawer replace
     * one another instead of stacking; a null intent does nothing.
     */
    private void startNextActivity(Intent nextActivity) {
        if (nextActivity != null) {
            startActivity(nextActivity);
            finish();
        }
    }

    /**
     * Runs after onCreate, so the list already given to the adapter gets the DataStore programs
     * appended.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        DataStore dataStore = DataStore.getInstance();
        programs.addAll(dataStore.getPrograms());
    }

}
