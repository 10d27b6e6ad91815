/*
 * Robolectric tests for the coach list, the meal and refund screens, and SeatMapImage with its
 * ZoomableImageView. Each screen is built through setup(), and its texts come from Screens.texts.
 * The seat map is checked through its drawable's resource id and its image matrix. The gesture
 * test sends hand-built MotionEvents and reads zoom as the matrix's x scale over the fitted scale,
 * so a zoom of 1 means fitted.
 */
package com.obdero.irctc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aone2k20.runningtrainstatus.liveindiantrainstatus.indianrailways.R;
import com.obdero.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoachMealRefundTest {

    @Test
    public void coachListOpensTheTappedCoachsLayout() throws Exception {
        Activity list = Robolectric.buildActivity(CoachLayoutActivity.class).setup().get();
        String texts = Screens.texts(list);
        assertTrue(texts, texts.contains("Coach Layout\nAC First Class (1A)\n"));
        ListView coaches = list.findViewById(R.id.list);
        assertEquals(8, coaches.getAdapter().getCount());
        assertEquals("Sleeper Class (SL)", coaches.getAdapter().getItem(5));

        // Row 5 should start SeatMapImage; Screens.next builds the started activity from the
        // recorded intent.
        coaches.performItemClick(null, 5, 5);
        Activity layout = Screens.next(list);
        assertTrue(layout instanceof SeatMapImage);
        // Row 5 shows the sleeper drawable, the same entry as position 5 in the seat map table
        // below.
        assertEquals(R.drawable.sleeper, shownDrawable(layout));
    }

    @Test
    public void mealChargesShowTheCateringTariff() {
        Activity meals = Robolectric.buildActivity(MealChargeActivity.class).setup().get();
        String texts = Screens.texts(meals);
        assertTrue(texts, texts.contains("Meal Charges\n"));
        assertTrue(texts, texts.contains("\nStandard meal: veg Rs 80, egg Rs 90, chicken curry Rs 130\n"));
        meals.findViewById(R.id.backBtn).performClick();
        // isFinishing shows that the back button ended the screen.
        assertTrue(meals.isFinishing());
    }

    @Test
    public void refundRulesShowTheCancellationCharges() {
        Activity rules = Robolectric.buildActivity(RefundRuleActivity.class).setup().get();
        String texts = Screens.texts(rules);
        assertTrue(texts, texts.contains("Refund Rules\n"));
        assertTrue(texts, texts.contains("\n48 to 12 hours before departure: 25% of the fare"));
        rules.findViewById(R.id.backBtn).performClick();
        assertTrue(rules.isFinishing());
    }

    @Test
    public void seatMapPicksTheDrawableByPositionAndFallsBackToJanShatabdi() {
        // The expected drawables in itempos order, positions 0 to 7.
        int[] drawables = {R.drawable.a1_1, R.drawable.a1_2, R.drawable.ac_2tier, R.drawable.a2_2,
                R.drawable.ac_3tier, R.drawable.sleeper, R.drawable.second_seating, R.drawable.s2_jsht};
        for (int pos = 0; pos < drawables.length; pos++) {
            assertEquals("position " + pos, drawables[pos], shownDrawable(seatMap(String.valueOf(pos))));
        }
        // A position past the end of the table, or a negative one, gives the last drawable.
        assertEquals(R.drawable.s2_jsht, shownDrawable(seatMap("12")));
        assertEquals(R.drawable.s2_jsht, shownDrawable(seatMap("-1")));
    }

    @Test
    public void pinchAndDoubleTapZoomUpToMaxZoomAndPanningKeepsTheImageOnScreen() {
        // A view width above zero means fit() ran with a real size, so zoom starts at 1.
        ZoomableImageView view = (ZoomableImageView) content(seatMap("0"));
        assertTrue(view.getWidth() > 0);
        assertEquals(1f, zoom(view), 0.001f);
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;

        // Fingers spread tenfold: the zoom stops at SeatMapImage's cap of 4.
        long t = 1000;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, t, cx - 100, cy));
        // The second finger goes down at index 1, so the two fingers start 200 px apart.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t, cx - 100, cy, cx + 100, cy));
        // Eighteen moves widen each side by 50 px, from 150 to 1000. Each onScale call is clamped
        // in zoomTo, so spreading past the cap changes nothing.
        for (int half = 150; half <= 1000; half += 50) {
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, t += 10, cx - half, cy, cx + half, cy));
        }
        // The second finger lifts first, so onTouchEvent moves lastX and lastY to the first
        // finger, index 0.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t += 10, cx - 1000, cy, cx + 1000, cy));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, t += 10, cx - 1000, cy));
        assertEquals(4f, zoom(view), 0.001f);

        // A drag far right and down stops with the image's top left corner at the view's.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, t += 500, cx, cy));
        // A single 3000 px move, far more than the overhang at 4x, is pulled back by keepInView's
        // shift until the left and top edges sit at 0.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, t += 10, cx + 3000, cy + 3000));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, t += 10, cx + 3000, cy + 3000));
        RectF shown = shownRect(view);
        // Half a pixel of tolerance allows for float rounding in the matrix.
        assertEquals(0f, shown.left, 0.5f);
        assertEquals(0f, shown.top, 0.5f);

        // Double taps: at the cap back to the fitted size, then 2x, 4x, and back again.
        float[] expected = {1f, 2f, 4f, 1f};
        // Each pair of taps has its second down 100 ms after the first up, so the two taps count
        // as a double tap. Trace from the cap: zoom >= maxZoom gives 1, then 1*2 = 2, 2*2 = 4, and
        // 4 is the cap again, so the zoom returns to 1.
        for (float zoom : expected) {
            t += 1000;
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, t, cx, cy));
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, t + 50, cx, cy));
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, t + 150, cx, cy));
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, t + 200, cx, cy));
            assertEquals(zoom, zoom(view), 0.001f);
        }
        // Back at zoom 1, the image fits on both axes, and shift centres any side that fits,
        // wherever the taps landed.
        shown = shownRect(view);
        assertEquals(view.getWidth() / 2f, shown.centerX(), 0.5f);
        assertEquals(view.getHeight() / 2f, shown.centerY(), 0.5f);
    }

    /**
     * itempos is sent as a string; the idle runs anything the activity posted to the main looper.
     */
    private static Activity seatMap(String pos) {
        Activity activity = Robolectric.buildActivity(SeatMapImage.class,
                new Intent().putExtra("itempos", pos)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * getCreatedFromResId gives the resource the drawable was loaded from.
     */
    private static int shownDrawable(Activity activity) {
        return shadowOf(((ZoomableImageView) content(activity)).getDrawable()).getCreatedFromResId();
    }

    private static RectF shownRect(ZoomableImageView view) {
        Drawable d = view.getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The image matrix is the one keepInView last set; it maps the drawable's bounds into view
        // coordinates.
        view.getImageMatrix().mapRect(r);
        return r;
    }

    /** The image's scale over the scale that fits it in the view. */
    private static float zoom(ZoomableImageView view) {
        Drawable d = view.getDrawable();
        // The same fitted scale that fit() computes. Example: a 400 px wide image fitted to 200 px
        // has a fit of 0.5, so an x scale of 2 reads as zoom 4.
        float fit = Math.min((float) view.getWidth() / d.getIntrinsicWidth(), (float) view.getHeight() / d.getIntrinsicHeight());
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X] / fit;
    }

    /** A touch-screen event with one pointer per x, y pair. */
    private static MotionEvent touch(int action, long time, float... xy) {
        // Pointer ids equal their indices, and downTime and eventTime are both set to time.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The arguments after the coords are metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, the touchscreen source and flags 0.
        return MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
