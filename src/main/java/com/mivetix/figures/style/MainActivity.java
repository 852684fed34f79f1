/*
 * Builds the home screen from CategoryRepository: one row per figure group, each with a figure
 * grid and a quiz card, then a final-test card, all inside categoryContainer, and the code treats
 * a row's child index as its group index. Rows after the first stay locked until a DataUser
 * preference keyed by index plus one is true. Tapping a lock shows a rewarded ad whose reward
 * marks the group and replays onActivityResult with code 100; onActivityResult consumes
 * CategoryRepository.lastUnseenId and posts an UnlockAnimation, which hands off to
 * EnableButtonsRunnable. Ads start only once the consent state allows requests, either at launch
 * or from the consent form callback.
 */
package com.mivetix.figures.style;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity {
    /**
     * One color per group, indexed by group position, so the row loop in onCreate supports at most
     * six groups; the final-test card uses all of them as bands.
     */
    private final int[] colors =new int[]{
    Color.parseColor("#2c3e50"),
    Color.parseColor("#2980b9"),
    Color.parseColor("#16a085"),
    Color.parseColor("#d35400"),
    Color.parseColor("#f39c12"),
    Color.parseColor("#8e44ad")};
    /**
     * Holds the group rows followed by the final-test card; UnlockAnimation and
     * EnableButtonsRunnable reach rows through it by index.
     */
    LinearLayout categoryContainer;
    private RewardedAd rewardedAd;
    final Handler handler=new Handler();
    private LayoutInflater inflater;
    private FirebaseAnalytics analytics;
    private boolean backPressedOnce=false;
    private ConsentInformation consentInformation;
    private final AtomicBoolean adsInitialized=new AtomicBoolean(false);
    MediaPlayer unlockSound;
    private CategoryRepository figureRepository;
public void loadRewardedAd(){
    // Without consent to request ads nothing loads and rewardedAd keeps its value, so lock taps do
    // nothing until onConsentUpdated calls this again.
    if(!consentInformation.canRequestAds()){
        return;
    }
    RewardedAd.load(this,"ca-app-pub-0000000000000000/0000000000",new AdRequest.Builder().build(),
            new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // After a failed load clickOnLock ignores taps until a later loadRewardedAd
                    // call succeeds.
                    rewardedAd=null;
                }
                @Override
                public void onAdLoaded(RewardedAd loadedAd) {
                    setLoadedAd(loadedAd);
                }
                public void setLoadedAd(RewardedAd ad){
                    rewardedAd=ad;
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The dismissed ad is dropped and a new one requested, so the next
                            // lock tap has an ad to show.
                            rewardedAd=null;
                            loadRewardedAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
                }

            });
    }

    public void clickOnLock(final View view) {

        if(rewardedAd==null){
            return;
        }
        // The reward listener runs only when the user earns the reward, so closing the ad early
        // unlocks nothing.
        rewardedAd.show(this, rewardItem -> unlockFigure(view,rewardItem));


    }
    private void unlockFigure(View view, RewardItem rewardItem){
    loadRewardedAd();
    // The tag is the group index set in onCreate, so the marked group is the one whose lock was
    // tapped.
    CategoryRepository.markCategoryShown(this,Integer.parseInt(view.getTag().toString()));
        // Result code 100 runs the unlock path at once and lets unlocking the last group also
        // unlock the final test.
        onActivityResult(0,100,null);
    }
//callback consent form
    private void onConsentUpdated(FormError consentError) {
        if (consentError != null) {
            Log.w("TAG", String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
        }
        if (consentInformation.canRequestAds()) {
        initAds();
        // onCreate's request was dropped while consent was still unknown. A loaded ad is kept.
        if (rewardedAd == null) {
            loadRewardedAd();
        }
    }
    }
    private void showConsentForm() {
        // The form appears only when the consent state requires it; onConsentUpdated runs either
        // way, after dismissal, when no form is needed, or on error.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, this::onConsentUpdated);
        }
   private static void logConsentError(FormError consentError) {
       Log.w("TAG", String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
   }
    private void initAds(){
        // getAndSet lets only the first caller initialize the SDK and load the banner.
        if(adsInitialized.getAndSet(true)){
            return;
        }
        MobileAds.initialize(this);
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // -1 means no unlock is pending; the id is copied and reset first so a later result does
        // not animate the same row again.
        if (CategoryRepository.lastUnseenId!=-1){
                final int finalLastUnseenId=CategoryRepository.lastUnseenId;
                CategoryRepository.lastUnseenId =-1;
                if (unlockSound==null){
                    try {
                        AssetFileDescriptor descriptor=getAssets().openFd("sounds/unlock.mp3");
                       unlockSound=new MediaPlayer();
                        unlockSound.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(),descriptor.getLength());
                        unlockSound.prepare();
                        descriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                categoryContainer.postDelayed(new UnlockAnimation(this,finalLastUnseenId),1000);
                // The final-test card is the last child, so childCount-2 is the last group.
                // Example with six groups: childCount is 7, and unlocking group 5 with code 100
                // sets lastUnseenId to 6 and stores key "7", the key onCreate checks for the final
                // card. The recursive call with code 0 then animates child 6 and stops.
                if(resultCode==100 && finalLastUnseenId==categoryContainer.getChildCount()-2){
                    CategoryRepository.lastUnseenId =finalLastUnseenId+1;
                    getSharedPreferences("DataUser",Context.MODE_PRIVATE).edit().putBoolean(String.valueOf(CategoryRepository.lastUnseenId+1), true).apply();
                    onActivityResult(0,0,null);
                }
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
    if(backPressedOnce){
        super.onBackPressed();
    }else{
    Toast.makeText(this, "S'il vous plaît cliquez à nouveau pour sortir!", Toast.LENGTH_SHORT).show();
    backPressedOnce = true;
    }
    }
    @Override
    protected void onResume(){
        super.onResume();
        backPressedOnce=false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The update runs asynchronously, so the canRequestAds check below sees the consent state
        // already stored before this request finishes.
        ConsentRequestParameters consentParameters =
                new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInformation=UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, consentParameters, this::showConsentForm, MainActivity::logConsentError);
        if (consentInformation.canRequestAds()) {
            initAds();
        }
        // Returns at once if consent does not yet allow requests; onConsentUpdated loads the ad
        // later.
        loadRewardedAd();
        inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        analytics=FirebaseAnalytics.getInstance(this);
        figureRepository = new CategoryRepository(this);
        categoryContainer = findViewById(R.id.linearMainCat);
        TextView textName;
        TextView slash1;
        TextView slash2;
        WrappingGridView gridFigures;
        View lock;
        CardView cardQuiz;
        final SharedPreferences userData = getSharedPreferences("DataUser", Context.MODE_PRIVATE);
        // Each pass inflates one group row with categoryContainer as parent but unattached, so its
        // layout params are LinearLayout.LayoutParams and the first row's top margin can be
        // cleared through a cast.
        for (int fx = 0; fx<figureRepository.getGroups().size(); fx++) {
            final ViewGroup categoryView = (ViewGroup) inflater.inflate(R.layout.category_figures, categoryContainer, false);
        categoryView.findViewById(R.id.relative_lock_btn).setTag(fx);
        categoryView.findViewById(R.id.relative_lock_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnLock(categoryView.findViewById(R.id.relative_lock_btn));
            }
        });
        textName = categoryView.findViewById(R.id.txt_cat_name);
            textName.setText(figureRepository.getGroups().get(fx).getGroupName());
            slash1=categoryView.findViewById(R.id.txt_slash1);
            slash2=categoryView.findViewById(R.id.txt_slash2);
            textName.setTextColor(colors[fx]);
            slash1.setTextColor(colors[fx]);
            slash2.setTextColor(colors[fx]);
        gridFigures = categoryView.findViewById(R.id.grid_figures);
            // Pressed state shows the group color, and every other state is transparent; the empty
            // state set matches everything, so it must be added after the pressed one. Alpha 100
            // of 255 keeps the highlight translucent.
            StateListDrawable stateColorDrawable=new StateListDrawable();
            stateColorDrawable.addState(new int[]{android.R.attr.state_pressed},new ColorDrawable(colors[fx]));
            stateColorDrawable.addState(new int[]{},new ColorDrawable(Color.TRANSPARENT));
            stateColorDrawable.setAlpha(100);
        gridFigures.setSelector(stateColorDrawable);
        gridFigures.setAdapter(new FigureAdapter(inflater,figureRepository.getCategoryMaps().get(fx),colors[fx]));
        cardQuiz= categoryView.findViewById(R.id.card_test);//test card
            if (fx==0) {
            lock = categoryView.findViewById(R.id.lock);
                ((LinearLayout.LayoutParams) categoryView.getLayoutParams()).topMargin=0;
                lock.setVisibility(View.GONE);
            }
        else {
            // Group fx is unlocked when preference key fx+1 is true; group 2, for example, reads
            // key "3". Locked rows disable the grid and quiz card and tint the lock button with
            // the group color.
            if(!userData.getBoolean(String.valueOf(fx+1),false)) {
                gridFigures.setEnabled(false);
                cardQuiz.setEnabled(false);
                lock = categoryView.findViewById(R.id.lock);
                lock .findViewById(R.id.btn_lock_bg).setBackgroundColor(colors[fx]);
            }else{
                categoryView.findViewById(R.id.lock).setVisibility(View.GONE);
            }
        }
            categoryContainer.addView(categoryView);
            final int groupIndex=fx;
        gridFigures.setOnItemClickListener(new FigureClickListener(groupIndex));
        cardQuiz.setCardBackgroundColor(ColorUtils.blendARGB(colors[fx],Color.WHITE,0.1f));
        cardQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card shows the full group color and is disabled for 200 ms; then the test
                // starts, the card is re-enabled and its old color restored, so a second tap
                // meanwhile does nothing.
                final int cardOldColor=((CardView)view).getCardBackgroundColor().getDefaultColor();
                ((CardView)view).setCardBackgroundColor(colors[groupIndex]);
                view.setEnabled(false);
                final Intent quizIntent=new Intent(MainActivity.this, TestActivity.class);
                quizIntent.putExtra("ranSentences", figureRepository.getSentencesForGroup(groupIndex));
                quizIntent.putExtra("bgColor", colors[groupIndex]);
                quizIntent.putExtra("figuresListIndex",groupIndex);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(quizIntent,0);
                        view.setEnabled(true);
                        ((CardView)view).setCardBackgroundColor(cardOldColor);
                    }
                },200);
                Bundle bundle=new Bundle();
                bundle.putString("categorie",figureRepository.getGroups().get(groupIndex).getGroupName());
                analytics.logEvent("OpenTest",bundle);
                }
            });
        }
        // Added after every group row, so it ends up as the container's last child.
        final ViewGroup finalTestCardView=(ViewGroup) inflater.inflate(R.layout.layout_test_final, categoryContainer, false);
        CardView cardTest=finalTestCardView.findViewById(R.id.card_test_final);
        final View galleryColors=finalTestCardView.findViewById(R.id.colorsView);
        final float testCardWidth=getResources().getDimension(R.dimen.width_test_final);
        // The card width is split into equal integer bands, and half the remainder goes to each
        // end band. Example: a width of 400 px gives bands of 66 and a remainder of 4, so the
        // first and last bands are 68.
        int bandWidth=(int)(testCardWidth/colors.length);
        int endBandExtra=(int) (testCardWidth-bandWidth*colors.length)/2;
        GradientDrawable[] levels=new GradientDrawable[colors.length];
        for(int dex=0;dex<colors.length;dex++){
            levels[dex]=new GradientDrawable();
            levels[dex].setColor(colors[dex]);
            levels[dex].setSize(bandWidth+((dex==0 || dex==levels.length-1)? endBandExtra :0),0);
        }
        // Before Lollipop the outer bands get their own 12 px rounded corners, left corners on the
        // first and right corners on the last, and the card stops padding its content for corners.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            int radius=12;
            levels[0].setCornerRadii(new float[]{radius,radius,0.0f,0.0f,0.0f,0.0f,radius,radius});
            levels[colors.length-1].setCornerRadii(new float[]{0.0f,0.0f,radius,radius,radius,radius,0.0f,0.0f});
            cardTest.setPreventCornerOverlap(false);
        }
        LayerDrawable bg=new LayerDrawable(levels);
        for(int i=0;i<colors.length;i++){
            // getIntrinsicWidth grows with each inset already set, so each band starts where the
            // bands before it end: with 68, 66, 66, 66, 66, 68 the left insets are 0, 68, 134,
            // 200, 266, 332. Later layers cover earlier ones from their inset onward.
            bg.setLayerInset(i,(i==0)? 0:bg.getIntrinsicWidth(),0,0,0);
        }
        galleryColors.setBackground(bg);
        int endTestcardBgColor=colors[0];
        // Repeated half-blending weights later colors more: with six colors the result holds 1/32
        // of each of the first two, then 1/16, 1/8, 1/4 and 1/2 of the last.
        for(int dx=1;dx<colors.length;dx++){
                endTestcardBgColor=ColorUtils.blendARGB(endTestcardBgColor,colors[dx],0.5f);
            }
        View lockLast;
        // The final test opens on key group count plus one, the same key onActivityResult writes
        // when the last group is unlocked.
        if(userData.getBoolean(String.valueOf(figureRepository.getGroups().size()+1),false)){
            finalTestCardView.findViewById(R.id.lock).setVisibility(View.GONE);
        }else{
            lockLast=finalTestCardView.findViewById(R.id.lock);
            lockLast.findViewById(R.id.btn_lock_bg).setBackgroundColor(endTestcardBgColor);
            cardTest.setEnabled(false);
            // Posted so it runs after layout, when the card has a real height for the lock overlay
            // to match.
            finalTestCardView.post(new Runnable() {
                @Override
                public void run() {
                    finalTestCardView.findViewById(R.id.lock).getLayoutParams().height=finalTestCardView.getHeight();
                    finalTestCardView.findViewById(R.id.lock).requestLayout();
                }
            });

        }
        categoryContainer.addView(finalTestCardView);
        finalTestCardView.setBackgroundColor(ColorUtils.setAlphaComponent(endTestcardBgColor,180));
        final int finalTestBgColor=endTestcardBgColor;
        cardTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent testIntent=new Intent(MainActivity.this, TestActivity.class);
                testIntent.putExtra("ranSentences",figureRepository.getRandomSentences());
                testIntent.putExtra("bgColor",finalTestBgColor);
                testIntent.putExtra("testFinal",true);
                startActivityForResult(testIntent,0);
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            FullscreenHelper.enableFullscreen(this);
        }
    }
    class FigureClickListener implements AdapterView.OnItemClickListener {
        final int categoryIndex;
        FigureClickListener(int categoryIndex){
            this.categoryIndex=categoryIndex;
        }
        @Override
        public void onItemClick(AdapterView<?> a, View view, int position, long id) {
            // A null example means the texts were never loaded; after the query they are cached on
            // the map entry, so later taps skip the database. The map key at the grid position is
            // the row id queried, and if no row matches, both fields stay null.
            if(figureRepository.getCategoryMaps().get(categoryIndex).valueAt(position).getExample()==null){
                Cursor cursor = figureRepository.getDatabase().rawQuery("SELECT example,explan " + "FROM Categories WHERE id =" + figureRepository.getCategoryMaps().get(categoryIndex).keyAt(position), null);
                 if(cursor.moveToFirst()){
                     figureRepository.getCategoryMaps().get(categoryIndex).valueAt(position).setExample(cursor.getString(0));
                     figureRepository.getCategoryMaps().get(categoryIndex).valueAt(position).setExplanation(cursor.getString(1));
                 }
                cursor.close();
                figureRepository.getDatabase().close();

                }
                final Intent intent=new Intent(MainActivity.this, FigureView.class);
                intent.putExtra("bgColor",colors[categoryIndex]);
                intent.putExtra("groupId",categoryIndex);
                intent.putExtra("figureId",position);
                startActivityForResult(intent,0);
        }
    }
}
