/*
 * Runs a quiz over the given sentences one at a time. loadSentence resets the screen and fills it
 * from buildOptions with either shuffled figure cards or letter tiles. A click listener grades the
 * answer after a delay posted on the main-thread handler, and showAnswerFeedback adds that
 * sentence's fraction right to score and shows the next button. next then advances currentIndex,
 * or after the last sentence shows a loaded interstitial first, whose dismissal calls next again,
 * before ResultTest receives the final percentage. Grading shares currentIndex, score,
 * targetChars, filledCount, remainingScore and selectedViews across the listeners and delayed
 * tasks.
 */
package com.mivetix.figures.style;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Quiz screen for the sentences passed as "ranSentences". Each sentence is answered either by
 * picking figure cards or by spelling a figure title from letter tiles, and ResultTest opens with
 * the percentage answered right.
 */
public class TestActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance. The ad callbacks clear it once an ad is shown,
     * dismissed or fails, so a loaded ad is shown at most once, and onDestroy clears it too.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Figures keyed by id, where sentence ids are looked up: one category's map, or in the final
     * test every category merged into one.
     */
    private SparseArray<Category> figures;
    private ArrayList<Sentence> sentences;
    /**
     * Index into sentences of the one on screen; next increments it, and loadSentence and the
     * graders read it.
     */
    private int currentIndex = 0;
    private TextView progressText;
    /**
     * Sum of each sentence's fraction answered right, each between 0 and 1; next turns it into a
     * percentage.
     */
    private double score = 0;
    private TextView descriptionText;
    /**
     * bgColor blended 20% toward white; marks picked cards and filled letter slots.
     */
    private int lightColor;
    private int bgColor;

    private ViewGroup choicesContainer;
    private ViewGroup charactersContainer;
    private LayerDrawable borderDrawable;
    private final int wrongColor = Color.parseColor("#c0392b");
    private final int correctColor = Color.parseColor("#27ae60");
    private TextView phraseText;
    private ImageView statusImage;
    private MediaPlayer successPlayer, failurePlayer, correctCharPlayer, wrongCharPlayer;
    private Button nextButton;
    private boolean isFinalTest = false;
    private ScrollView scrollView;
    /**
     * Letters of the figure title to spell, with the first one lowercased; CharCheckTask compares
     * slot i with index i.
     */
    private char[] targetChars;
    /**
     * Hint slots filled while the tiles are built; buildCharacterOptions stops adding hints once
     * this exceeds 2.
     */
    private int filledCount;
    /**
     * Number of figure cards per sentence, at most 5 and at most the number of figures.
     */
    private int figureCount;
    private final Random random = new Random();
    private LayoutInflater inflater;
    private Handler handler;
    /**
     * Score of the letter round: it starts at 1, and each CharCheckTask lowers it by 1/length for
     * a wrong letter.
     */
    private double remainingScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Runs the delayed grading steps on the UI thread; onDestroy clears its queue.
        handler = new Handler(Looper.getMainLooper());

        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        loadInterstitialAd();

        Intent intent = getIntent();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bgColor = intent.getIntExtra("bgColor", 0);
        // Highlight colour is 20% toward white; the top bar gets the theme colour 20% toward
        // black.
        lightColor = ColorUtils.blendARGB(bgColor, Color.WHITE, 0.2f);
        findViewById(R.id.relative_bar).setBackgroundColor(ColorUtils.blendARGB(bgColor, Color.BLACK, 0.2f));
        scrollView = findViewById(R.id.scroll_test);

        TextView phraseText     = findViewById(R.id.txt_phr);
        TextView phraseTextInt  = findViewById(R.id.txt_phr_int);

        phraseText.setTextColor(bgColor);
        phraseTextInt.setTextColor(bgColor);

        borderDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.border_char);
         GradientDrawable background = (GradientDrawable)borderDrawable.findDrawableByLayerId(R.id.agwq);
         int strokeWidth = 4;
         // Dashed outline in the theme colour: 4 px stroke, 10 px dashes, 4 px gaps. This one
         // drawable is set as the background of every empty letter slot.
         background.setStroke(strokeWidth, bgColor, 10, 4);

        TextView categoryTitle = findViewById(R.id.cat_name);
        progressText = findViewById(R.id.test_progress);
        this.phraseText = findViewById(R.id.txt_phrase);
        descriptionText = findViewById(R.id.textViewFigureDesc);
        charactersContainer  = findViewById(R.id.characters_linear);
        choicesContainer   = findViewById(R.id.listView);
        statusImage         = findViewById(R.id.img_status);
        nextButton          = findViewById(R.id.btn_next);
        // The cast is unchecked, so the extra must hold Sentence objects; loadSentence reads index
        // 0, so the list must not be empty.
        sentences = (ArrayList<Sentence>) (intent.getSerializableExtra("ranSentences"));
        CategoryRepository repository = new CategoryRepository(this);
        // The final test merges every category map keyed by figure id, so ids from any category
        // resolve.
        if(intent.getBooleanExtra("testFinal", false)){
            categoryTitle.setText(R.string.tcomplet);
            isFinalTest=true;
            figures = new SparseArray<>();
            for(int i = 0; i < repository.getCategoryMaps().size(); i++)
                for(int j = 0; j < repository.getCategoryMaps().get(i).size(); j++)
                    figures.append(repository.getCategoryMaps().get(i).keyAt(j), repository.getCategoryMaps().get(i).valueAt(j));

        }else {
            // figuresListIndex picks both the group name shown and the category map used.
            categoryTitle.setText(String.format("(%s)", repository.getGroups().get(intent.getIntExtra("figuresListIndex", -1)).getGroupName()));
            figures = repository.getCategoryMaps().get(intent.getIntExtra("figuresListIndex", -1));
        }
        // Set before loadSentence, which builds this many cards. E.g. 12 figures give 5 cards; 3
        // figures give 3.
        figureCount = Math.min(5, figures.size());
        loadSentence();
        // load sounds :
        try {

            // Each sound is prepared up front so start() plays at once, and each descriptor is
            // closed after prepare. An IOException skips the sounds still to load.
            AssetFileDescriptor failureFd = getAssets().openFd("sounds/failure.mp3");
            failurePlayer = new MediaPlayer();
            failurePlayer.setDataSource(failureFd.getFileDescriptor(), failureFd.getStartOffset(), failureFd.getLength());
            failurePlayer.prepare();
            failureFd.close();
            AssetFileDescriptor successFd = getAssets().openFd("sounds/success.mp3");
            successPlayer = new MediaPlayer();
            successPlayer.setDataSource(successFd.getFileDescriptor(), successFd.getStartOffset(), successFd.getLength());
            successPlayer.prepare();
            successFd.close();
            AssetFileDescriptor correctCharFd = getAssets().openFd("sounds/correctChar.mp3");
            correctCharPlayer = new MediaPlayer();
            correctCharPlayer.setDataSource(correctCharFd.getFileDescriptor(), correctCharFd.getStartOffset(), correctCharFd.getLength());
            correctCharPlayer.prepare();
            correctCharFd.close();
            AssetFileDescriptor wrongCharFd = getAssets().openFd("sounds/falseChar.mp3");
            wrongCharPlayer = new MediaPlayer();
            wrongCharPlayer.setDataSource(wrongCharFd.getFileDescriptor(), wrongCharFd.getStartOffset(), wrongCharFd.getLength());
            wrongCharPlayer.prepare();
            wrongCharFd.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        progressText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MonotonRegular.ttf"));
    }

    @Override
    protected void onDestroy() {
        // Removes pending CharCheckTask and feedback runnables so none run after the activity is
        // gone. Only they play the sounds, so the players are released after them.
        handler.removeCallbacksAndMessages(null);
        // A loaded ad's dismissal would call back this quiz, so it is dropped; a later quiz loads its
        // own.
        interstitialAd = null;
        for (MediaPlayer player : new MediaPlayer[]{failurePlayer, successPlayer, correctCharPlayer, wrongCharPlayer}) {
            // A player after an asset that failed to open stays null.
            if (player != null) player.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The home button leaves the quiz without a result.
        findViewById(R.id.btn_home).setOnClickListener(new OverlayClickListener(v -> finish()));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen is reapplied each time the window regains focus.
        if(hasFocus) FullscreenHelper.enableFullscreen(this);
    }



    /**
     * Resets the screen for the current sentence: it hides the next button and status icon,
     * updates the counter, and replaces the options. The phrase is set as SPANNABLE so
     * showAnswerFeedback can underline tags in place.
     */
    private void loadSentence() {
        nextButton.setVisibility(View.GONE);
        statusImage.setBackgroundResource(0);
        // E.g. the third of 10 sentences shows "3/10".
        progressText.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, sentences.size()));
        phraseText.setText(sentences.get(currentIndex).getText(), TextView.BufferType.SPANNABLE);

        choicesContainer.removeAllViews();
        charactersContainer.removeAllViews();

        View[] options = buildOptions();
        for (View option : options) {
            choicesContainer.addView(option);
        }

    }

    /**
     * The letter round needs a sentence with exactly one id and two heads from the coin, so it
     * comes up with chance 1/4; otherwise figure cards are built.
     */
    private View[] buildOptions() {
        View[] options;
        // Character-based choices are only possible when the sentence has a single figure
        if ((sentences.get(currentIndex).getIds().length == 1)
                && random.nextBoolean() && random.nextBoolean() /*
                 * reduce the probability
                 * to have character based
                 * choices
                 */)
            options = buildCharacterOptions();
        else
            options = buildFigureOptions();
        // Arrays.asList is backed by the array, so the shuffle reorders options itself. In the
        // letter round it runs after the hints, which rely on tile i holding letter i.
        Collections.shuffle(Arrays.asList(options));
        return options;
    }

    // return Buttons that contains character for the selection of the answers
    private View[] buildCharacterOptions() {
        // 16 tiles: the title's letters in order, then random decoy letters from this alphabet, é
        // included. E.g. a 7-letter title gets 9 decoys.
        final String alphabet = "abcde\u00e9fghijklmnopqrstuvwxyz";
        final int charactersCount = 16;

        final View[] options = new View[charactersCount];
        // The sentence's only figure supplies the word and the description.
        Category category = figures.get(sentences.get(currentIndex).getIds()[0]);
        targetChars = category.getTitle().toCharArray();
        descriptionText.setText(category.getDescription());
        // With the first letter lowercased, slot 0 counts as right only with a lowercase letter.
        targetChars[0] = Character.toLowerCase(targetChars[0]);

        for (char c : targetChars) {
            // One blank slot per letter. Slots start disabled, so they ignore clicks until a tile
            // fills them.
            View emptyCharView = inflater.inflate(R.layout.character_empty, charactersContainer, false);

            emptyCharView.setEnabled(false);
            emptyCharView.findViewById(R.id.txt_ch).setBackground(borderDrawable);
            emptyCharView.setOnClickListener(removeCharListener);
            charactersContainer.addView(emptyCharView);
        }

        Character[] otherCharacters = new Character[charactersCount - targetChars.length];
        for (int i = 0; i < otherCharacters.length; i++) {
            otherCharacters[i] = alphabet.charAt(random.nextInt(alphabet.length()));
        }

        filledCount = 0;
        for (int i =0; i< charactersCount; i++) {
            options[i] = inflater.inflate(R.layout.character_empty, choicesContainer, false);
            // The id is the tile's index before shuffling; a slot filled from it takes the same
            // id, so removeCharListener can find the tile again.
            options[i].setId(i);
            TextView characterTextView = options[i].findViewById(R.id.txt_ch);
            characterTextView.setText(i < targetChars.length ? String.valueOf(targetChars[i]) : String.valueOf(otherCharacters[i - targetChars.length]));

            characterTextView.setBackgroundColor(bgColor);

            options[i].setOnClickListener(charClickListener);
            // pre-fill a few slots as hints
            if(filledCount <= 2 && random.nextBoolean())
                (i==0 ? options[0] : options[random.nextInt(targetChars.length < i ? targetChars.length : i)]).performClick();
        }

        return options;
    }



    /**
     * Builds figureCount cards. The first correctAnswers show the sentence's figures (one, or all
     * ids in the final test), and the rest are random figures not already shown. Right cards get
     * the content description "b", which figureClickListener's grading searches for.
     */
    private View[] buildFigureOptions() {
        Category[] possibleFigures = new Category[figureCount];
        final View[] options = new View[possibleFigures.length];

        // get the answer ids
        int[] targetIndices = sentences.get(currentIndex).getIds();

        // retrieve the correct obj (from its id)
        int correctAnswers = isFinalTest ? targetIndices.length : 1; // Defines how many target objects exist in the options list.
        int pos = 0;
        for(int i=0; i< correctAnswers; i++){
            // Each right card takes the sentence's next id. Ids with no entry in figures return null
            // and are skipped. At least one id of the sentence must be present.
            while(possibleFigures[i] == null)
                possibleFigures[i] = figures.get(targetIndices[pos++]); // adding the expected objects to the options
        }

        // get another figures in a random position
        for(int i=correctAnswers; i<figureCount; i++){
            // Draws a random figure; a figure already among the cards is rejected and --i repeats
            // the draw.
            int randomPos =random.nextInt(figures.size());
            if(!ArrayUtils.contains(possibleFigures, figures.valueAt(randomPos))) // check that the object is not a duplicates
                possibleFigures[i] = figures.valueAt(randomPos);
            else
                --i;
        }

        // set the options
        for (int i = 0; i < possibleFigures.length; i++) {
            options[i] = inflater.inflate(R.layout.button_figure_sug, choicesContainer, false);

            // set the background color
            CardView cardFigure = (CardView) options[i];
            cardFigure.setCardBackgroundColor(bgColor);
            // mark the correct answers through the content description of the options(buttons)
            if(i < correctAnswers){
                options[i].setContentDescription("b");
                // With several right cards, the last one's description is the one that stays.
                descriptionText.setText(possibleFigures[i].getDescription());
            }

            TextView textView = options[i].findViewById(R.id.btn_figure_name);
            ImageView icon = options[i].findViewById(R.id.img_icon_fig);
            textView.setText(possibleFigures[i].getTitle());

            options[i].setId(i);
            try {
                // The icon asset is named after the figure title. If it fails to open, the error
                // is logged and the icon view stays as inflated.
                InputStream iconStream = this.inflater.getContext().getAssets().open("icons/" + possibleFigures[i].getTitle());
                Glide.with(this.inflater.getContext())
                        .load(Drawable.createFromStream(iconStream, null))
                        .apply(new RequestOptions())
                        .transition(GenericTransitionOptions.with(android.R.anim.fade_in)) // for fade animation
                        .into(icon);
                iconStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // link the press listener
            options[i].setOnClickListener(figureClickListener);
        }
        return options;
    }
    /**
     * Requests an interstitial and stores it in the static field once loaded. Dismissal calls
     * next(null); the field is null by then, so next opens ResultTest, and the results screen
     * follows the ad.
     */
    public void loadInterstitialAd() {

        InterstitialAd.load(this,getString(R.string.InterstitialAdId), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback(){

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        interstitialAd = null;
                        next(null);
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError p0) {
                        super.onAdFailedToShowFullScreenContent(p0);
                        interstitialAd=null;
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        interstitialAd = null;
                    }

                });
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Left null, so next goes straight to the results.
                interstitialAd = null;
            }
        });
    }

    // empty a filled character slot and give its character back to the options
    private final View.OnClickListener removeCharListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The slot's id is the id of the tile whose letter it holds, so that tile is shown and
            // enabled again. The emptied slot is disabled, so it ignores clicks until refilled.
            // Hint slots are never enabled after filling, so their letters cannot be removed.
            view.setEnabled(false);
            choicesContainer.findViewById(view.getId()).findViewById(R.id.txt_ch).setVisibility(View.VISIBLE); // restore char visibility
            choicesContainer.findViewById(view.getId()).setEnabled(true); // reset the enabled state
            TextView txt = view.findViewById(R.id.txt_ch);
            txt.setText(null);
            txt.setBackground(borderDrawable);
        }
    };
    // Invoked when a character option is pressed. An option not yet attached fills the slot of the same index as a hint.
    private final View.OnClickListener charClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // No parent means a hint click from buildCharacterOptions, made before the tiles are
            // attached or shuffled. The tile fills the slot with its own index, so the hint letter
            // is always right.
            if (view.getParent() == null) {

                char optionLetter = ((TextView) view.findViewById(R.id.txt_ch)).getText().charAt(0);
                TextView fillTextView = charactersContainer.getChildAt(view.getId()).findViewById(R.id.txt_ch);
                if (fillTextView.getText().length() ==0) {
                        filledCount ++;
                    charactersContainer.getChildAt(view.getId()).setEnabled(true);
                    // The slot takes the tile's id and is then left disabled, so
                    // removeCharListener never fires for a hint.
                    charactersContainer.getChildAt(view.getId()).setId(view.getId());
                    charactersContainer.getChildAt(view.getId()).setEnabled(false);
                    fillTextView.setText(String.valueOf(optionLetter));

                    view.findViewById(R.id.txt_ch).setVisibility(View.INVISIBLE); // hide text view
                    view.setEnabled(false); // disable the click event for the original view

                    fillTextView.setTextColor(Color.parseColor("#C8FFFFFF"));
                    fillTextView.setBackgroundColor(bgColor);
                    fillTextView.setBackgroundColor(lightColor);
                }
            } else {
                // A player's click puts the letter in the first empty slot, scanning left to
                // right, and enables that slot so it can be emptied again.
                for (int i = 0; i < charactersContainer.getChildCount(); i++) {
                    TextView fillTextView = charactersContainer.getChildAt(i).findViewById(R.id.txt_ch);
                    if (fillTextView.getText().length() == 0) {
                          charactersContainer.getChildAt(i).setEnabled(true);
                        charactersContainer.getChildAt(i).setId(view.getId());
                        fillTextView.setText(((TextView) view.findViewById(R.id.txt_ch)).getText());


                        view.findViewById(R.id.txt_ch).setVisibility(View.INVISIBLE); // hide text view
                        view.setEnabled(false); // disable the click event for the original view

                        fillTextView.setTextColor(Color.parseColor("#C8FFFFFF"));
                        fillTextView.setBackgroundColor(bgColor);
                        // stop while a character container is still empty
                        for (int j = charactersContainer.getChildCount() - 1; j != 0; j--) {
                            if (((TextView) charactersContainer.getChildAt(j).findViewById(R.id.txt_ch)).getText().length() == 0) {
                                return;
                            }
                        }
                    }
                }

                // Reached only when no slot is left empty. The slots lock, and one CharCheckTask
                // per slot runs 500 ms apart, starting from a score of 1. E.g. 5 letters are
                // checked at 0, 500, 1000, 1500 and 2000 ms.
                remainingScore = 1;
                for (int i = 0; i < charactersContainer.getChildCount(); i++) {
                    charactersContainer.getChildAt(i).setEnabled(false);
                    charactersContainer.getChildAt(i).findViewById(R.id.txt_ch).setBackgroundColor(lightColor);
                    // Compare the character at the same index.
                    handler.postDelayed(new CharCheckTask(i), i * 500L);
                }
                // Removing the tiles stops further input while the checks run.
                choicesContainer.removeAllViews();
            }
        }

    };

    /**
     * Grades slot i against targetChars[i]. A right letter turns green. A wrong one costs
     * 1/length, turns red and shows the typed letter struck through, followed by the right one.
     * The task for the last slot schedules the feedback 200 ms later. E.g. 2 wrong letters out of
     * 5 give 1 - 2/5 = 0.6.
     */
    class CharCheckTask implements Runnable {
        final int i;

        CharCheckTask(int i) {
            this.i = i;
        }

        @Override
        public void run() {
            charactersContainer.getChildAt(i).setEnabled(false);
            TextView chk = charactersContainer.getChildAt(i).findViewById(R.id.txt_ch);
            char ch = chk.getText().toString().charAt(0);
            if (targetChars[i] == ch) {
                correctCharPlayer.start();
                chk.setBackgroundColor(correctColor);
            } else {
                remainingScore -= (1d / targetChars.length);
                wrongCharPlayer.start();
                chk.setBackgroundColor(wrongColor);
                // Two characters, typed then expected; the span strikes out only the first.
                chk.setText(String.format("%s%c", ch, targetChars[i]),
                        TextView.BufferType.SPANNABLE);
                // The text is shrunk by a factor of 1.1 so the two letters fit the slot.
                chk.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (float) (chk.getTextSize() / 1.1));
                ((Spannable) chk.getText()).setSpan(new StrikethroughSpan(), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (i == charactersContainer.getChildCount() - 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAnswerFeedback(remainingScore);
                    }
                }, 200);
            }
        }
    }
    /**
     * Cards picked for the current sentence, in click order; cleared after grading.
     */
    private final ArrayList<View> selectedViews = new ArrayList<> ();
    private final View.OnClickListener figureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // In the final test the player picks as many cards as the sentence has ids; otherwise
            // one.
            int correctAnswers = !isFinalTest ? 1 : sentences.get(currentIndex).getIds().length;

            // Clicking a picked card unpicks it and restores its colour.
            if(selectedViews.contains(view))
            {
                ((CardView) view).setCardBackgroundColor(bgColor); // reset the color
                selectedViews.remove(view);
            }
            else
            {
                ((CardView) view).setCardBackgroundColor(lightColor);
                selectedViews.add(view);
            }
            // Grading starts when the number of picks equals the number of right answers. Every
            // card is covered and disabled. After 800 ms the right cards turn green with their
            // cover removed, and each wrong pick turns red and costs 1/correctAnswers. E.g. 2
            // right cards with one wrong pick score 0.5.
            if(selectedViews.size() == correctAnswers) {
                for (int i=0; i<choicesContainer.getChildCount(); i++){
                    choicesContainer.getChildAt(i).findViewById(R.id.cover_not_worck).setVisibility(View.VISIBLE);
                    choicesContainer.getChildAt(i).setEnabled(false);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<View> res = new ArrayList<>();
                        // Collects the cards tagged "b" by buildFigureOptions.
                        choicesContainer.findViewsWithText(res, "b", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

                        for (View r : res) {
                            CardView cardFigure = (CardView) r;
                            cardFigure.setCardBackgroundColor(correctColor);
                            r.findViewById(R.id.cover_not_worck).setVisibility(View.GONE);
                        }

                        double percentage = 1d;
                        for (View selectedView : selectedViews) {
                            if (!res.contains(selectedView)) {
                                ((CardView) selectedView).setCardBackgroundColor(wrongColor);
                                percentage -= 1d / correctAnswers;
                            }
                        }


                        showAnswerFeedback(percentage);
                        selectedViews.clear();
                    }
                },800);
            }

        }
    };


    /**
     * Shows the outcome of the current sentence, given its fraction answered right from 0 to 1.
     */
    private void showAnswerFeedback(double percentage) {
        descriptionText.setVisibility(View.VISIBLE);

        // Each sentence adds its fraction answered right; next turns the sum into a percentage.
        // E.g. a half-right answer adds 0.5.
        score += percentage;

        // Only a fully right answer counts as a success; anything less underlines the sentence's
        // tags.
        if (percentage == 1) {
            statusImage.setBackgroundResource(R.mipmap.ic_true);
            successPlayer.start();
        }
        else {
            if(sentences.get(currentIndex).getTags() != null){
                Spannable textToSpan = (Spannable)phraseText.getText();
                // Each tag is searched in the lowercased text, and every occurrence is underlined,
                // with the search resuming one character after each hit.
                String text = sentences.get(currentIndex).getText().toLowerCase(Locale.FRANCE);
                for(String word : sentences.get(currentIndex).getTags()){
                    int start = text.indexOf(word);
                    while (start != -1) {
                        textToSpan.setSpan(new UnderlineSpan(), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = text.indexOf(word, start+1);
                    }
                }
            }
            statusImage.setBackgroundResource(R.mipmap.ic_false);
            failurePlayer.start();
        }
        // After the last sentence, the next button becomes the results button.
        if(currentIndex+1 == sentences.size()){
            nextButton.setText(R.string.resul);
            Drawable done = getResources().getDrawable(R.mipmap.ic_result);
            nextButton.setCompoundDrawablesWithIntrinsicBounds(null, done, null, null);
        }
        System.out.println("kkk sample ");
        nextButton.setVisibility(View.VISIBLE);

       // Posted so the scroll runs after layout has placed the now visible button.
       scrollView.post(new Runnable() {
           @Override
           public void run() {
               scrollView.smoothScrollTo(0, nextButton.getBottom());
           }
       });
        scrollView.getRootView().requestLayout();


    }

    /**
     * Moves on to the next sentence, or after the last one hands over to the interstitial or
     * ResultTest. The ad's dismissal also calls it, with a null view.
     */
    public void next(View view) {
        descriptionText.setVisibility(View.GONE);
        if(currentIndex+1 == sentences.size()) // Final sentence
        {
            // Showing the ad defers the results; its dismissal calls next again.
            if (interstitialAd !=null)
             interstitialAd.show(this);

            else{ // Interstitial Ad is not loaded

            // E.g. scores of 1, 0.5, 1 and 0 over 4 sentences sum to 2.5, which is sent as 62.
            Intent resultIntent = new Intent(this,ResultTest.class);
            // The percentage of the sentences answered right, truncated to an int.
            resultIntent.putExtra("score", (int) (score * 100 / sentences.size()));
            resultIntent.putExtra("countSentences", sentences.size());
            // The theme colour and category index pass through to ResultTest.
            resultIntent.putExtra("bgColor", getIntent().getIntExtra("bgColor",0));
            resultIntent.putExtra("figuresListIndex", getIntent().getIntExtra("figuresListIndex", -1));
            startActivity(resultIntent);
            // The finished quiz is closed, so Back does not return to it.
            finish();
           }

        }else
        {
            currentIndex++;
            loadSentence();
        }
    }
}
