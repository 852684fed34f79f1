/*
 * Shows the outcome of a test. It reads the score, background color and optional group index from
 * the launching intent, picks one of four rating levels, records passing results through
 * CategoryRepository and logs the result to Firebase Analytics. The share button captures the
 * whole window as a JPEG in the external cache directory and offers it to other apps through a
 * FileProvider content URI.
 */
package com.mivetix.figures.style;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

public class ResultTest extends AppCompatActivity {
    /**
     * Percentage score from the intent; it is also part of the shared file name.
     */
    private int score;
    private TextView categoryText;
    private FirebaseAnalytics analytics;
    public void share(final View view){
        shareResult();
    }
    private void shareResult(){
        final Calendar calendar= Calendar.getInstance();
        // Date and time fields are joined without zero padding, then the score and the bracketed
        // category label are added, so the name differs by minute and by result.
        String name="D"+calendar.get(Calendar.YEAR)+(calendar.get(Calendar.MONTH)+1)+calendar.get(Calendar.DAY_OF_MONTH)+
                calendar.get(Calendar.HOUR_OF_DAY)+calendar.get(Calendar.MINUTE)+"N"+score+categoryText.getText()+".jpg";
        // Any failure while capturing, writing or sharing falls through to the single error toast
        // below.
        try {
            Bitmap bitmap;
            View v =getWindow().getDecorView().getRootView();
            v.setDrawingCacheEnabled(true);
            // The cached bitmap is copied before the cache is disabled, because turning the cache
            // off releases its bitmap.
            bitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            File f = new File(getExternalCacheDir(),name);
            FileOutputStream ostream = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.flush();
            ostream.close();
            Intent share=new Intent(Intent.ACTION_SEND);
                share.setType("image/jpg");
                // A content URI of the app's FileProvider, which the receiving app may only read.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this,getPackageName()+".fileprovider",f));
                startActivity(Intent.createChooser(share,getString(R.string.partagerres)));

        } catch (Exception ex) {
            Toast.makeText(this,"Une erreur est survenue!",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_test);
        analytics=FirebaseAnalytics.getInstance(this);
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        TextView resultScore = findViewById(R.id.txt_score);
        TextView resultDeliverNote = findViewById(R.id.txt_note_dev);
        categoryText = findViewById(R.id.txt_cat);
        TextView resultComment = findViewById(R.id.txt_comment);
        ImageView resultThumbnail = findViewById(R.id.img_result);
        View layout=findViewById(R.id.main_layout);
        // Darkens the launching screen's color by blending it 30% toward black; a missing extra
        // gives 0, which is transparent.
        layout.setBackgroundColor(ColorUtils.blendARGB(getIntent().getIntExtra("bgColor",0),Color.BLACK,0.3f));
        score=getIntent().getIntExtra("score",0);
        resultScore.setText(String.format(Locale.getDefault(),"%d%%",score));
        // Converts the percentage to a mark out of 20 and drops a trailing .0: 85 gives "17" and
        // 87 gives "17.4".
        resultDeliverNote.setText(String.valueOf(score/5f).replaceAll("\\.0$",""));
        final CategoryRepository figureRepository=new CategoryRepository(this);
        // A missing figuresListIndex (-1) means the full test, so the tcomplet label replaces a
        // group name.
        if(getIntent().getIntExtra("figuresListIndex",-1)!=-1){
            categoryText.setText(String.format("(%s)",figureRepository.getGroups().get(
                    getIntent().getIntExtra("figuresListIndex",-1)).getGroupName()));
        }else{
            categoryText.setText(R.string.tcomplet);
        }

        // Rating bands are 80 and up, 60 to 79, 45 to 59, and below 45. Only the top two call
        // markCategoryShown, passing the index after the tested group: group 2 passes 3, and the
        // full test passes 0.
        if(score>=80){
            resultThumbnail.setBackgroundResource(R.mipmap.ic_verygood);
            resultComment.setText(R.string.vgw);
            CategoryRepository.markCategoryShown(this,getIntent().getIntExtra("figuresListIndex",-1)+1);
        }else if(score>=60){
            resultThumbnail.setBackgroundResource(R.mipmap.ic_goog);
            resultComment.setText(R.string.gw);
            CategoryRepository.markCategoryShown(this,getIntent().getIntExtra("figuresListIndex",-1)+1);
        }else if(score>=45){
            resultThumbnail.setBackgroundResource(R.mipmap.ic_ok);
            resultComment.setText(R.string.mw);
        }else{
            resultThumbnail.setBackgroundResource(R.mipmap.ic_bad);
            resultComment.setText(R.string.vww);
        }
        // Logs the displayed rating text and category label, not the numeric score.
        Bundle bundle=new Bundle();
        bundle.putString("score",resultComment.getText().toString());
        bundle.putString("categorie",categoryText.getText().toString());
        analytics.logEvent("ResultTest",bundle);

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            FullscreenHelper.enableFullscreen(this);
        }
    }
}
