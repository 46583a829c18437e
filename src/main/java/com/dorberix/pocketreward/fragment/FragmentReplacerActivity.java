/*
 * Hosts one fragment, chosen by the integer position extra of the launching intent, and titles the
 * toolbar to match. onCreate compares that value against the codes 1 to 13, each mapped to one
 * fragment class, and hands the match to fragmentReplacer, which swaps it into the frame layout. A
 * missing or unknown position leaves the frame empty and the toolbar title unchanged.
 */
package com.dorberix.pocketreward.fragment;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorberix.pocketreward.R;

public class FragmentReplacerActivity extends AppCompatActivity {


    /**
     * Container whose id fragmentReplacer uses as the replace target; it must be looked up before
     * any fragment is placed.
     */
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_replacer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        frameLayout = findViewById(R.id.frameLayout);

        // which screen to show, chosen by position; 0 if none was given
        int position = getIntent().getIntExtra("position",0);
        // The checks are separate ifs rather than an else chain, but the values are distinct, so
        // at most one branch runs for a given position.
        if (position==1){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("Paypal Pay");
            }
            //Fragment Call
            fragmentReplacer(new PaypalFragment());
        }if (position==2){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("Lucky Spin");
            }
            //Fragment Call
            fragmentReplacer(new LuckySpin());
        }if (position==3){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("About");
            }
            //Fragment Call
            fragmentReplacer(new About());
        }if (position==4){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("bKash Pay");
            }
            //Fragment Call
            fragmentReplacer(new MobFragment());
        }if (position==5){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("Rocket Pay");
            }
            //Fragment Call
            fragmentReplacer(new RocketFragment());
        }if (position==6){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("Flexi Load");
            }
            //Fragment Call
            fragmentReplacer(new LoadFragment());
        }

        // Game
        if (position==7){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("2048");
            }
            //Fragment Call
            fragmentReplacer(new Game1kFragment());
        }
        // Codes 7 to 13 each open a game fragment the same way: title first, then the fragment.
        if (position==8){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("Neon Bricks");
            }
            //Fragment Call
            fragmentReplacer(new Game2Fragment());
        }
        if (position==9){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("Gravity");
            }
            //Fragment Call
            fragmentReplacer(new Game3Fragment());
        }
        if (position==10){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("Clumsy Bird");
            }
            //Fragment Call
            fragmentReplacer(new Game4Fragment());
        }
        if (position==11){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("HexTris");
            }
            //Fragment Call
            fragmentReplacer(new Game5Fragment());
        }
        if (position==12){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("Build Tower");
            }
            //Fragment Call
            fragmentReplacer(new Game6Fragment());
        }
        if (position==13){
            // Set Title
            if (getSupportActionBar()!=null){
                getSupportActionBar().setTitle("Dino Run");
            }
            //Fragment Call
            fragmentReplacer(new Game7Fragment());
        }
    }
    public void fragmentReplacer(Fragment fragment){

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The slide animations come from the platform's built-in resources and apply to this
        // replacement only.
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right); //for animation
        // replace removes whatever fragment is already in the container before adding the new one,
        // so repeated calls leave a single fragment showing.
        fragmentTransaction.replace(frameLayout.getId(),fragment);

        // commit schedules the transaction to run shortly afterwards on the main thread, not
        // immediately, and throws if called after the activity's state has been saved.
        fragmentTransaction.commit();

    }
}
