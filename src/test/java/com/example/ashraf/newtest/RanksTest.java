/*
 * Checks the ranking screen against the test backend. openRanks taps circle item 7, lets
 * RankSplash run its delay, then waits until RanksScreen has set an adapter on its list. The first
 * test seeds 22 students with degrees 1 to 21, leaving student 22 without one, and gives student
 * 21 a picture; it then checks the top rows, the medals, the circular picture and the viewer's own
 * rank. The second test checks that the boss gets no own-rank panel and that a student without a
 * degree sees zeros.
 */
package com.example.ashraf.newtest;

import static com.example.ashraf.newtest.LessonsTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The ranks of the students, and the own rank of the one who looks. */
public class RanksTest extends BackendTest {

    /** Circle item 7, RankSplash, and RanksScreen once its list and the own rank are shown. */
    static RanksScreen openRanks(StudentScreen home) {
        tapCircle(home, 7);
        next(RankSplash.class);
        // Three seconds of looper time let the splash start the ranks screen, which next then
        // picks up.
        idleFor(3000);
        RanksScreen ranks = next(RanksScreen.class);
        idleFor(5000); // the ranking may answer later than five seconds
        RecyclerView list = ranks.findViewById(R.id.ranks_recyclerView);
        // The adapter is only set once the ranking has arrived, so its presence marks a loaded
        // list.
        waitUntil(() -> list.getAdapter() != null);
        return ranks;
    }

    @Test
    public void topTwentyWithMedalsAndTheStudentsOwnRank() throws Exception {
        students(22);
        // Student i gets degree i, so Student21 ranks first and student 1, with degree 1, ranks
        // 21st.
        for (int i = 1; i <= 21; i++) post("update_user_degree.php", "user_id", "" + i, "degree", "" + i);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Student 21 gets a 60 by 40 JPEG sent as base64; its circle crop is 40 wide, which the
        // picture check below waits for.
        post("upload_image.php", "user_id", "21", "image", Base64.getEncoder().encodeToString(jpeg.toByteArray()));

        RanksScreen ranks;
        // The ranking answer is read from the backend before opening and served back through
        // intercept while the screen loads.
        try (AutoCloseable slow = intercept("/select_users_by_rank.php", 200, post("select_users_by_rank.php"))) {
            ranks = openRanks(home(1));
        }

        RecyclerView list = ranks.findViewById(R.id.ranks_recyclerView);
        // Only the top 20 of the 21 students with a degree are listed.
        assertEquals(20, list.getAdapter().getItemCount());
        int[] medals = {R.drawable.gold_medal, R.drawable.silver_medal, R.drawable.bronze_medal};
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals("Student" + (21 - i) + " Ali", text(row, R.id.student_name_rank));
            assertEquals("( " + (i + 1) + " )", text(row, R.id.student_rank));
            assertEquals("" + (21 - i), text(row, R.id.student_degrees_rank));
            assertEquals("  يوم  السبت  الساعه  5    ", text(row, R.id.day_time_tv));
            ImageView medal = row.findViewById(R.id.medal);
            // The first three rows carry the gold, silver and bronze medals, checked by resource
            // id; the fourth row hides its medal.
            if (i < 3) assertEquals(medals[i], shadowOf(medal.getDrawable()).getCreatedFromResId());
            else assertEquals(View.GONE, medal.getVisibility());
        }
        ImageView picture = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rounded_student_image);
        waitUntil(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 40);
        Bitmap circle = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Zero alpha at the corner shows that the bitmap was cut to a circle.
        assertEquals(0, circle.getPixel(0, 0) >>> 24); // a corner outside the circle

        // The viewer is student 1, with degree 1, so 21st.
        assertEquals("21", text(ranks, R.id.my_rank_tv));
        assertEquals("1", text(ranks, R.id.my_degree_tv));
    }

    @Test
    public void noOwnRankForTheBossNorForAStudentWithoutDegree() {
        students(2);
        post("update_user_degree.php", "user_id", "1", "degree", "5");

        RanksScreen ranks = openRanks(home(0));
        // Only student 1 has a degree, so the list holds one row.
        assertEquals(1, ((RecyclerView) ranks.findViewById(R.id.ranks_recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, ranks.findViewById(R.id.my_rank_content).getVisibility());

        ranks = openRanks(home(2));
        // Student 2 has no degree, so both the rank and the degree show 0.
        assertEquals("0", text(ranks, R.id.my_rank_tv));
        assertEquals("0", text(ranks, R.id.my_degree_tv));
    }
}
