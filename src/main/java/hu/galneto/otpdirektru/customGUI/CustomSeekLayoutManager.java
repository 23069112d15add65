/*
 * Draws a horizontal 93-day date ruler with two draggable markers and turns their pixel positions
 * into a start and end date. The dates appear in two text views and through getStartDate and
 * getEndDate. initVariables must run before the view is drawn; the first onDraw then measures the
 * width, puts both markers at the right end and fixes the pixel-per-day step that every later
 * conversion uses. Touches move one marker, slide both, or press month buttons that change the
 * static dayShiftValue, which moves the whole ruler back in 31-day steps.
 */
package hu.galneto.otpdirektru.customGUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Extends LinearLayout but paints everything itself in onDraw; parentBasePage must implement
 * IntervalSpinnerUpdater, since every marker move casts it to that type.
 */
public class CustomSeekLayoutManager extends LinearLayout {

    /**
     * Days between the ruler's two ends; stepWidthf is the ruler's pixel width divided by this.
     */
    private static final int NUMBER_OF_DAYS_ON_RULER = 93;
    private static final int NUMBER_OF_PREVIOUS_MONTH = 7;
    /**
     * Widest allowed gap between the markers in pixels, 30 day-steps; set on the first draw and
     * static, so shared by all instances. For a 4.946 px step it is (int) 148.38 = 148.
     */
    private static int MIDDLE_RANGE_LIMIT;
    private static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
    /**
     * The ruler span of 93 days in milliseconds; the 1000L forces long arithmetic, since
     * 8,035,200,000 is beyond int range, while one day (86,400,000) fits.
     */
    private static final long MILLIS_IN_TODAY_MINUS_THREEMONTH = 1000L * 60
	    * 60 * 24 * 93;

    /**
     * Lower bound for dayShiftValue: the decrease button stops after 7 presses of 31 days.
     */
    private static final int NUMBER_OF_PREVIOUS_DAYS = 217;

    /**
     * Values for selectedElement; -1 means nothing is grabbed.
     */
    private static final int LEFT_MARKER = 0;
    private static final int RIGHT_MARKER = 1;
    private static final int MIDDLE_AREA = 2;

    /**
     * Results of checkDate, which decide how each ruler tick is drawn.
     */
    private static final int FIRST_DAY_OF_WEEK = 1;
    private static final int FIRST_DAY_OF_MONTH = 2;
    private static final int ANY_OTHER_DAY = 0;

    /**
     * dateType values accepted by onDateSelectedByDialog.
     */
    public static final int TO_DATE = 1;
    public static final int FROM_DATE = 0;

    /**
     * How many days the ruler's right end lies before today, zero or negative; static, so every
     * instance shares one value.
     */
    public static int dayShiftValue = 0;

    private Rect rect_ruler;
    private int rulerLength;
    private int leftPadding;

    private Bitmap monthDecreaseBitmap;
    private Bitmap monthIncreaseBitmap;
    /**
     * Pixels per ruler day, kept fractional; x-to-day conversions divide by it and truncate.
     */
    private double stepWidthf;
    private Bitmap middleImageBitmap;
    private Rect rect_middleBitmapDrawingArea;
    private Bitmap ruler;
    private Bitmap rigthArrowBitmap;
    private Bitmap leftArrowBitmap;
    private int prevMx;
    /**
     * Today at noon, fixed in init; the anchor of all the ruler's date math.
     */
    private Calendar TODAY;
    private Calendar leftCalendar;
    private Calendar rightCalendar;
    /**
     * Right marker pixel position, -1 until the first draw puts it at the ruler's right end; the
     * limit methods keep it at or after leftX.
     */
    private int rightX = -1;
    private BasePage parentBasePage;

    private ImageView leftArrow;
    private ImageView rightArrow;
    private Bitmap leftFlagBitmap;
    private Bitmap rightFlagBitmap;
    private int leftX = -1;
    private Paint paint;
    private TextView startDateTextView;
    private TextView endDateTextView;
    private Context mContext;
    private LinearLayout sliderLayout;
    private int halfWidth_leftArrow;
    private int halfWidth_rigthArrow;
    private boolean isTablet = false;
    private int textPaddingTop;
    private int selectedElement;
    /**
     * Dates restored after a rotation; read only on the first draw, and only when isRotation is
     * set.
     */
    private Calendar leftRotationCalendar;
    private Calendar rightRotationCalendar;
    private boolean isRotation = false;
    private boolean layoutEnabled = true;
    private int stepButtonDistance = 5;

    static SimpleDateFormat longDateFormatter;
    static SimpleDateFormat shortDateFormatter;

    private boolean isFirstDrawn = false;

    /**
     * Only calls super; initVariables must be called before the first draw or touch, since init
     * creates the bitmaps, paint and calendars that those use.
     */
    public CustomSeekLayoutManager(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    /**
     * Stores the views and parent, then runs init before filling the text views, because
     * setTextViewsByDate reads the calendars that init creates.
     */
    public void initVariables(Context context, BasePage parent,
	    TextView startDateTextView, TextView endDateTextView, boolean isTablet) {
	this.isTablet = isTablet;

	mContext = context;

	this.startDateTextView = startDateTextView;
	this.endDateTextView = endDateTextView;

	this.parentBasePage = parent;

	init();
	setTextViewsByDate();
    }

    /**
     * Same as the other overload but leaves isTablet unchanged, which is false unless set earlier.
     */
    public void initVariables(Context context, BasePage parent,
	    TextView startDateTextView, TextView endDateTextView) {

	mContext = context;

	this.startDateTextView = startDateTextView;
	this.endDateTextView = endDateTextView;

	this.parentBasePage = parent;

	init();
	setTextViewsByDate();
    }

    private void init() {

	EQLLogger.log("customSeek INIT ben vagyok");
	setWillNotDraw(false);

	this.setOrientation(LinearLayout.HORIZONTAL);

	// Changes the default time zone for the whole process, so every Calendar and SimpleDateFormat
	// created afterwards, here or elsewhere, works in UTC.
	TimeZone.setDefault(TimeZone.getTimeZone("UTC"));

	longDateFormatter = new SimpleDateFormat("dd.MM.yyyy");
	shortDateFormatter = new SimpleDateFormat("dd.MM");

	// Fixed to noon so adding or subtracting whole days stays well clear of midnight.
	TODAY = Calendar.getInstance();

	TODAY.set(Calendar.HOUR_OF_DAY, 12);
	TODAY.set(Calendar.MINUTE, 0);
	TODAY.set(Calendar.SECOND, 0);
	TODAY.set(Calendar.MILLISECOND, 0);

	View v = LayoutInflater.from(mContext).inflate(
		R.layout.customseek, null);

	leftArrowBitmap = (BitmapFactory.decodeResource(
		mContext.getResources(), R.drawable.csuszka_fogo));
	rigthArrowBitmap = (BitmapFactory.decodeResource(getResources(),
		R.drawable.csuszka_fogo));
	middleImageBitmap = (BitmapFactory.decodeResource(getResources(),
		R.drawable.csuszka_bg));

	sliderLayout = (LinearLayout) v.findViewById(R.id.slider_layout);
	sliderLayout.setPadding(10, 0, 0, 10);
	leftArrow = (ImageView) v.findViewById(R.id.slider_leftarrow);
	rightArrow = (ImageView) v.findViewById(R.id.slider_rightarrow);
	leftFlagBitmap = BitmapFactory.decodeResource(mContext.getResources(),
		R.drawable.zaszlo_1);
	rightFlagBitmap = BitmapFactory.decodeResource(getResources(),
		R.drawable.zaszlo_2);

	leftArrow.setImageBitmap(rigthArrowBitmap);
	rightArrow.setImageBitmap(leftArrowBitmap);

	// Half widths centre the hit areas, flags and middle band on each marker's x.
	halfWidth_leftArrow = rigthArrowBitmap.getWidth() / 2;
	halfWidth_rigthArrow = leftArrowBitmap.getWidth() / 2;

	paint = new Paint();

	ruler = BitmapFactory.decodeResource(getResources(),
		R.drawable.ruler_bg);
	paint.setColor(Color.BLACK);
	// Text size is given in density-independent units; the gap between the ruler and the month
	// buttons differs on tablets.
	if (isTablet) {
	    paint.setTextSize(scale(18f));
	    stepButtonDistance = 10;
	} else {
	    paint.setTextSize(scale(10f));
	    stepButtonDistance = 4;
	}
	paint.setAntiAlias(true);

	monthDecreaseBitmap = (BitmapFactory.decodeResource(getResources(),
		R.drawable.balra_nyil));
	monthIncreaseBitmap = (BitmapFactory.decodeResource(getResources(),
		R.drawable.jobbra_nyil));

	leftCalendar = Calendar.getInstance();
	rightCalendar = Calendar.getInstance();

	isRotation = false;
    }

    /**
     * 
     * @param value
     *            baseline pixel
     * @return felbontástól függő valós pixel értéke
     */
    protected final float scale(float value) {
	// Example: 10 on a screen with density 2.0 gives 20 px.
	return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Walks the ruler from right to left, one day per step, starting from now shifted by
     * dayShiftValue. Only first-of-month days get a width (3 px), so only their ticks and month
     * labels are painted; Monday and other days get heights but zero width, and the width check
     * skips them.
     */
    private void drawScales(Canvas canvas) {

	Paint gray = new Paint();
	Rect rect_actual_line = new Rect();
	rect_actual_line.top = rect_ruler.bottom;
	rect_actual_line.bottom = rect_actual_line.top + 20;

	int currentX = leftPadding + rulerLength;
	// Position is kept as a double and truncated per step, so rounding does not accumulate over 93
	// steps.
	double currentXf = currentX;

	Calendar ruler = Calendar.getInstance();
	ruler.add(Calendar.DAY_OF_YEAR, dayShiftValue);

	for (int i = 0; i < NUMBER_OF_DAYS_ON_RULER; i++) {

	    int dateType = checkDate(ruler);
	    int linewidth;

	    if (dateType == ANY_OTHER_DAY) {
		linewidth = 0;
		rect_actual_line.top = rect_ruler.bottom;
		rect_actual_line.bottom = rect_actual_line.top + 5;
		gray.setColor(Color.rgb(214, 214, 214));

	    } else if (dateType == FIRST_DAY_OF_WEEK) {
		linewidth = 0;
		rect_actual_line.top = rect_ruler.bottom;
		rect_actual_line.bottom = rect_actual_line.top + 15;
		gray.setColor(Color.rgb(214, 214, 214));

	    } else { // FIRST_DAY_OF_MONTH

		linewidth = 3;
		rect_actual_line.top = 1 + rect_ruler.top;
		rect_actual_line.bottom = 10 + rect_ruler.bottom;
		gray.setColor(Color.rgb(192, 192, 192));

		drawTextOfMonth(canvas, currentX, ruler);
	    }

	    rect_actual_line.left = currentX - (linewidth / 2);
	    rect_actual_line.right = linewidth - (linewidth / 2) + currentX;
	    if (linewidth != 0)
		canvas.drawRect(rect_actual_line, gray);

	    currentXf -= stepWidthf;
	    currentX = (int) currentXf;

	    // Steps back a fixed day in milliseconds; under the UTC default set in init, no
	    // daylight-saving shift can move the date.
	    ruler.setTimeInMillis(ruler.getTimeInMillis() - MILLIS_IN_DAY);
	}
    }

    /**
     * Draws the month name just right of its tick. The lookup key uses the 1-based month twice,
     * e.g. jsp.monthnames.3.3 for March, and the bare number is the fallback.
     */
    private void drawTextOfMonth(Canvas canvas, int currentX,
	    Calendar rulerCalendar) {
	Rect textposition = new Rect();

	textposition.top = rect_ruler.bottom + 18;

	int month = rulerCalendar.get(Calendar.MONTH) + 1;
	String monthName = GUIUtil.getValue("jsp.monthnames." + month + "."
		+ month, String.valueOf(month));

	canvas.drawText(monthName, currentX + 10, textposition.top, paint);
    }

    /**
     * Turns marker pixels back into dates: whole days from the ruler start, counted back from
     * TODAY, then moved by dayShiftValue. Example with leftPadding 20 and stepWidthf 4.946: leftX
     * 20 gives day 0, which is TODAY minus 93 days; leftX 481 gives (int) 93.2 = 93, which is
     * TODAY itself.
     */
    private void calculateTextViewValues() {
	int numberOfDaysForLeftMarkerFromRulerStart = (int) ((leftX - leftPadding) / stepWidthf);
	int numberOfDaysForRigthMarkerFromRulerStart = (int) ((rightX - leftPadding) / stepWidthf);

	EQLLogger.logDebug("numberOfDaysForLeftMarkerFromRulerStart:"
		+ numberOfDaysForLeftMarkerFromRulerStart);
	EQLLogger.logDebug("numberOfDaysForRigthMarkerFromRulerStart:"
		+ numberOfDaysForRigthMarkerFromRulerStart);

	long newLeftDate = TODAY.getTimeInMillis()
		- (MILLIS_IN_DAY * (NUMBER_OF_DAYS_ON_RULER - numberOfDaysForLeftMarkerFromRulerStart));
	long newRightDate = TODAY.getTimeInMillis()
		- (MILLIS_IN_DAY * (NUMBER_OF_DAYS_ON_RULER - numberOfDaysForRigthMarkerFromRulerStart));

	EQLLogger.logDebug("newLeftDate:" + newLeftDate);
	EQLLogger.logDebug("newRightDate:" + newRightDate);

	Calendar newLeftCal = Calendar.getInstance(); // TODO ez cask tesztelés
	newLeftCal.setTimeInMillis(newLeftDate);

	leftCalendar.setTimeInMillis(newLeftDate);
	rightCalendar.setTimeInMillis(newRightDate);

	leftCalendar.add(Calendar.DAY_OF_YEAR, dayShiftValue);
	rightCalendar.add(Calendar.DAY_OF_YEAR, dayShiftValue);

	// a bal dátum legfeljebb 300 nappal lehet a mai nap előtt
	Calendar minimumDate = Calendar.getInstance();
	minimumDate.setTimeInMillis(minimumDate.getTimeInMillis()
		- 300 * MILLIS_IN_DAY);
	if (leftCalendar.before(minimumDate))
	    leftCalendar.setTimeInMillis(minimumDate.getTimeInMillis());

	// Both dates are normalised to noon so they match TODAY's time of day and the dialog-built
	// dates.
	leftCalendar.set(Calendar.HOUR_OF_DAY, 12);
	leftCalendar.set(Calendar.MINUTE, 0);
	leftCalendar.set(Calendar.SECOND, 0);
	leftCalendar.set(Calendar.MILLISECOND, 0);
	rightCalendar.set(Calendar.HOUR_OF_DAY, 12);
	rightCalendar.set(Calendar.MINUTE, 0);
	rightCalendar.set(Calendar.SECOND, 0);
	rightCalendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The first of the month is checked first, so a Monday the 1st counts as a month start.
     */
    private int checkDate(Calendar rulerCalendar) {
	int result;
	if (rulerCalendar.get(Calendar.DAY_OF_MONTH) == 1) {
	    result = FIRST_DAY_OF_MONTH;
	} else if (rulerCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
	    result = FIRST_DAY_OF_WEEK;
	} else {
	    result = ANY_OTHER_DAY;
	}

	return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {

	// leftPadding is 0 only before the first draw, so this block runs once, when getWidth is
	// known. Example: width 500 and flag width 20 give rulerLength 460, stepWidthf 460/93 ≈ 4.946,
	// then rulerLength becomes 461.
	if (leftPadding == 0) {
	    EQLLogger.log("leftPadding = 0");

	    leftPadding = (int) leftFlagBitmap.getWidth();

	    rulerLength = (int) (getWidth() - (leftPadding * 2));
	    stepWidthf = (double) rulerLength
		    / (double) NUMBER_OF_DAYS_ON_RULER;
	    rulerLength++;
	    MIDDLE_RANGE_LIMIT = (int) (7 * 4 * stepWidthf + stepWidthf * 2);

	    rect_ruler = new Rect();
	    rect_ruler.left = leftPadding;
	    rect_ruler.right = rulerLength + leftPadding + halfWidth_rigthArrow
		    + 8;
	    rect_ruler.top = (int) leftFlagBitmap.getHeight();
	    rect_ruler.bottom = leftFlagBitmap.getHeight() + ruler.getHeight();

	    // Both markers start at the right end, which is a zero-length range ending today.
	    leftX = rulerLength + leftPadding;
	    rightX = leftX;
	    // After a rotation the saved dates are mapped back to pixels; both rotation calendars must
	    // be set before this draw, or getTime fails on null.
	    if (isRotation) {

		leftCalendar.add(Calendar.DAY_OF_YEAR, dayShiftValue);
		rightCalendar.add(Calendar.DAY_OF_YEAR, dayShiftValue);

		EQLLogger.log("leftRotationCalendar "
			+ leftRotationCalendar.getTime().toLocaleString());
		EQLLogger.log("rightRotationCalendar "
			+ rightRotationCalendar.getTime().toLocaleString());

		validateNewLeftDate(leftRotationCalendar.get(Calendar.YEAR),
			leftRotationCalendar.get(Calendar.MONTH),
			leftRotationCalendar.get(Calendar.DAY_OF_MONTH));
		validateRightDate(rightRotationCalendar.get(Calendar.YEAR),
			rightRotationCalendar.get(Calendar.MONTH),
			rightRotationCalendar.get(Calendar.DAY_OF_MONTH));

		isRotation = false;
	    }
	    calculateTextViewValues();
	    setTextViewsByDate();

	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    displayMetrics = getContext().getResources().getDisplayMetrics();
	    int densityDpi = displayMetrics.densityDpi;
	    // Vertical offset of the flag dates by screen density; on tablets it is overridden to 25
	    // on every draw below.
	    switch (densityDpi) {
	    case DisplayMetrics.DENSITY_LOW:
		textPaddingTop = 10;
		break;
	    case DisplayMetrics.DENSITY_MEDIUM:
		textPaddingTop = 13;
		break;
	    default:
		textPaddingTop = 20;
		break;
	    }

	}

	// The month buttons sit stepButtonDistance outside each ruler end, level with the ruler's top;
	// onTouchEvent hit-tests the same rectangles.
	canvas.drawBitmap(monthDecreaseBitmap, (float) (rect_ruler.left
		- monthDecreaseBitmap.getWidth() - stepButtonDistance),
		(float) leftFlagBitmap.getHeight(), paint); // balra
	canvas.drawBitmap(monthIncreaseBitmap, rect_ruler.right
		+ stepButtonDistance, (float) leftFlagBitmap.getHeight(), paint); // jobbra

	// The band spans from half a marker left of leftX to one and a half markers right of rightX.
	rect_middleBitmapDrawingArea = new Rect();
	rect_middleBitmapDrawingArea.left = leftX - halfWidth_leftArrow;
	rect_middleBitmapDrawingArea.top = leftFlagBitmap.getHeight();
	rect_middleBitmapDrawingArea.right = rightX + halfWidth_rigthArrow
		+ rigthArrowBitmap.getWidth();
	rect_middleBitmapDrawingArea.bottom = rect_middleBitmapDrawingArea.top
		+ leftArrowBitmap.getHeight();

	canvas.drawBitmap(ruler, null, rect_ruler, paint);
	drawScales(canvas);
	canvas.drawBitmap(middleImageBitmap, null, rect_middleBitmapDrawingArea,
		paint);
	canvas.drawBitmap(leftArrowBitmap, leftX, leftFlagBitmap.getHeight(),
		paint);
	canvas.drawBitmap(rigthArrowBitmap, rightX, leftFlagBitmap.getHeight(),
		paint);
	canvas.drawBitmap(leftFlagBitmap, leftX - leftFlagBitmap.getWidth()
		- halfWidth_leftArrow, 0, paint);
	canvas.drawBitmap(rightFlagBitmap, rightX + halfWidth_rigthArrow, 0,
		paint);

	// Recomputed on every draw so the flag texts follow the current marker pixels.
	calculateTextViewValues();

	String start = shortDateFormatter.format(leftCalendar.getTime());

	// x irányú szöveg eltolás
	int textPaddingFromLeft = 10;
	if (isTablet) {
	    textPaddingTop = 25;
	    textPaddingFromLeft = 18;
	}

	canvas.drawText(start, leftX - leftFlagBitmap.getWidth()
		- halfWidth_leftArrow + textPaddingFromLeft, textPaddingTop,
		paint);
	String end = shortDateFormatter.format(rightCalendar.getTime());
	canvas.drawText(end, rightX + halfWidth_rigthArrow + textPaddingFromLeft,
		textPaddingTop, paint);

	setTextViewsByDate();
	super.onDraw(canvas);

	// Clears the rotation flag even when the first-draw block did not run.
	if (isRotation)
	    isRotation = false;

	if (!isFirstDrawn)
	    isFirstDrawn = true;

    }

    public boolean isFirstDrawn() {
	return isFirstDrawn;
    }

    /**
     * Always returns true, so the view keeps receiving the rest of each gesture; when disabled it
     * only redraws.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

	if (!layoutEnabled) { // TODO ezt megnézni
	    invalidate();
	} else {

	    int mx = (int) event.getX(); // motionevent x
	    int my = (int) event.getY(); // motionevent y

	    switch (event.getAction()) {

	    case MotionEvent.ACTION_DOWN:

		// Stored so ACTION_MOVE can measure the drag from the press point.
		prevMx = mx;

		// nyíl fogása
		if (mx >= leftX - halfWidth_leftArrow
			- leftFlagBitmap.getWidth()
			&& mx <= leftX + halfWidth_leftArrow) {

		    // The left grab zone covers the flag drawn left of the marker plus half the marker. It
		    // is tested first, so where zones overlap, for example with both markers at the same
		    // x, the left marker is grabbed.
		    selectedElement = LEFT_MARKER;
		} else if (mx >= rightX - halfWidth_rigthArrow
			&& mx <= rightX + halfWidth_rigthArrow
				+ rightFlagBitmap.getWidth()) {
		    selectedElement = RIGHT_MARKER;

		} else if (mx >= leftX && mx <= rightX) {

		    // Reached only when neither marker zone matched.
		    selectedElement = MIDDLE_AREA;

		}

		// Fogás a sarkon lévő bal és jobb irányú
		// hónapváltogató nyílra
		if (rect_ruler != null) {

		    // rect_ruler is null before the first draw. A button press clears the selection, so
		    // the same gesture cannot also drag a marker.
		    if (mx >= rect_ruler.left - monthDecreaseBitmap.getWidth()
			    - stepButtonDistance
			    && mx <= rect_ruler.left - stepButtonDistance
			    && my >= leftFlagBitmap.getHeight() - 10
			    && my <= leftFlagBitmap.getHeight() + 10
				    + monthDecreaseBitmap.getHeight()) {
			selectedElement = -1;
			// Each press moves the ruler 31 days back, down to -217.
			if (dayShiftValue > -NUMBER_OF_PREVIOUS_DAYS)
			    dayShiftValue -= 31;

		    }
		    if (mx >= rect_ruler.right + stepButtonDistance
			    && mx <= rect_ruler.right + stepButtonDistance
				    + monthIncreaseBitmap.getWidth()
			    && my >= leftFlagBitmap.getHeight() - 10
			    && my <= leftFlagBitmap.getHeight() + 10
				    + monthIncreaseBitmap.getHeight()) {

			selectedElement = -1;
			// Stops at 0, so the ruler never ends after today.
			if (dayShiftValue < 0)
			    dayShiftValue += 31;
		    }
		}
		break;

	    // ujj felemelése
	    case MotionEvent.ACTION_UP:
		selectedElement = -1;
		// On release both dates are recomputed from the final pixels.
		calculateTextViewValues();
		setTextViewsByDate();
		break;

	    case MotionEvent.ACTION_MOVE:

		if (selectedElement == LEFT_MARKER) {
		    // Any manual move resets the parent's interval choice to -1; the cast throws if
		    // parentBasePage does not implement IntervalSpinnerUpdater.
		    leftX = limitLeftX(mx);

		    ((IntervalSpinnerUpdater) parentBasePage)
			    .setIntervalSpinner(-1);

		} else if (selectedElement == RIGHT_MARKER) {
		    rightX = limitRightX(mx);

		    ((IntervalSpinnerUpdater) parentBasePage)
			    .setIntervalSpinner(-1);

		} else if (selectedElement == MIDDLE_AREA) {

		    // determinálni kell, hogy merre toltuk a nyilakat
		    if (prevMx > mx) {
			// balra toltuk <-

			rightX -= Math.abs(mx - prevMx);
			// Both markers move by the same delta, but they are clamped separately below, so the
			// gap shrinks when one hits an edge.
			leftX -= Math.abs(mx - prevMx);
		    } else {
			// jobbra toltuk ->

			rightX += Math.abs(mx - prevMx);
			leftX += Math.abs(mx - prevMx);
		    }

		    leftX = Math.max(leftPadding, leftX);
		    leftX = Math.min(leftX, leftPadding + rulerLength);

		    rightX = Math.max(leftPadding, rightX);
		    rightX = Math.min(rightX, leftPadding + rulerLength);
		    ((IntervalSpinnerUpdater) parentBasePage)
			    .setIntervalSpinner(-1);

		}

		// The next move's delta is measured from here.
		prevMx = mx;
		break;

	    case MotionEvent.ACTION_CANCEL:
	    // Hover moves are handled like a cancel.
	    case MotionEvent.ACTION_HOVER_MOVE:

		selectedElement = -1;

		calculateTextViewValues();
		setTextViewsByDate();
		break;
	    }
	    invalidate();
	}
	return true;
    }

    /**
     * Clamps to the ruler, then to at most MIDDLE_RANGE_LIMIT past leftX, then to no less than
     * leftX; the last max wins over the ruler clamp. Example: leftX 100, limit 148, touch at 300
     * gives 248.
     */
    private int limitRightX(int intendedRightX) {

	intendedRightX = Math.max(leftPadding, intendedRightX);
	intendedRightX = Math.min(intendedRightX, leftPadding + rulerLength);

	intendedRightX = Math.min(intendedRightX, leftX
		+ CustomSeekLayoutManager.MIDDLE_RANGE_LIMIT);

	// nem állhat rightX a leftX -nél kisebb értéken
	intendedRightX = Math.max(intendedRightX, leftX);
	return intendedRightX;
    }

    /**
     * Mirror of limitRightX: at most MIDDLE_RANGE_LIMIT before rightX and never after it. Example:
     * rightX 300, limit 148, touch at 50 gives 152.
     */
    private int limitLeftX(int intendedLeftX) {

	intendedLeftX = Math.max(leftPadding, intendedLeftX);
	intendedLeftX = Math.min(intendedLeftX, leftPadding + rulerLength);
	intendedLeftX = Math.max(intendedLeftX, rightX
		- CustomSeekLayoutManager.MIDDLE_RANGE_LIMIT);

	// nem állhat leftX a rightX -nél nagyobb értéken
	intendedLeftX = Math.min(intendedLeftX, rightX);
	return intendedLeftX;
    }

    /**
     * Shows full dd.MM.yyyy dates, while the flags drawn on the ruler use dd.MM.
     */
    private void setTextViewsByDate() {
	startDateTextView.setText(longDateFormatter.format(leftCalendar
		.getTime()));
	endDateTextView.setText(longDateFormatter.format(rightCalendar
		.getTime()));
    }

    /**
     * Preset ranges: 0 puts both markers at the right end; 1, 2 and 3 put leftX 7, 14 and 28 steps
     * before it. 4 leaves the markers alone but still resets dayShiftValue, and any other value
     * acts like 0. It needs a prior draw, since stepWidthf and rulerLength are zero before one.
     */
    public void onRangeChoosed(int days) {

	dayShiftValue = 0;

	if (days != 4) {
	    leftX = rulerLength + leftPadding;
	    rightX = leftX;

	    double stepOnePixel = stepWidthf / NUMBER_OF_DAYS_ON_RULER;

	    if (days == 0) {
		leftX = rulerLength + leftPadding;

	    } else if (days == 1) { // 7 nap
		leftX = (int) (rightX - 7 * stepWidthf);

	    } else if (days == 2) {

		leftX = (int) (rightX - (2 * 7) * stepWidthf);
	    } else if (days == 3) {

		leftX = (int) (rightX - (4 * 7) * stepWidthf);
	    }
	    calculateTextViewValues();

	    setTextViewsByDate();
	    invalidate();
	}
    }

    /**
     * Maps a picked start date to leftX within the ruler window that ends at now shifted by
     * dayShiftValue. Inside the window the marker moves by the day difference from leftCalendar,
     * so leftCalendar must match leftX on entry. Example: 10 days after leftCalendar with a 4.946
     * px step moves leftX by round(49.46) = 49 px.
     */
    private void validateNewLeftDate(int year, int monthOfYear, int dayOfMonth) {

	Calendar inputDate = Calendar.getInstance();
	inputDate.set(Calendar.YEAR, year);
	inputDate.set(Calendar.MONTH, monthOfYear);
	inputDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	inputDate.set(Calendar.HOUR_OF_DAY, 12);
	inputDate.set(Calendar.MINUTE, 0);
	inputDate.set(Calendar.SECOND, 0);
	inputDate.set(Calendar.MILLISECOND, 0);

	long inputDateInMillis = inputDate.getTimeInMillis();

	Calendar shiftedCal = Calendar.getInstance();

	shiftedCal.add(Calendar.DAY_OF_YEAR, dayShiftValue);
	// At or after the window's end, both markers go to the right end.
	if (inputDateInMillis >= shiftedCal.getTimeInMillis()) {

	    EQLLogger.log("left validate 1");
	    // ha a bal dátum nagyobb, mint a legnagyobb érték, akkor értéke a
	    // legnagyobb érték
	    leftX = leftPadding + rulerLength;
	    rightX = leftPadding + rulerLength;

	} else if (inputDateInMillis <= shiftedCal.getTimeInMillis()
		- MILLIS_IN_TODAY_MINUS_THREEMONTH) {

	    EQLLogger.log("left validate 2");
	    // ha a bal dátum kisebb, mint a legkisebb érték, akkor értéke a
	    // legkisebb érték
	    leftX = leftPadding;

	    rightX = limitRightX(rightX);

	} else {

	    EQLLogger.log("left validate 3");
	    // ha a bal dátum bennevan a rulerben, akkor az alapján végezzük a
	    // számitást
	    long diffMillis = inputDateInMillis - leftCalendar.getTimeInMillis();
	    long diffInDay = diffMillis / MILLIS_IN_DAY;

	    int intendedLeftX = (int) Math.round(leftX + diffInDay * stepWidthf);
	    intendedLeftX = Math.max(leftPadding, intendedLeftX);
	    intendedLeftX = Math.min(intendedLeftX, leftPadding + rulerLength);
	    leftX = intendedLeftX;

	    // During rotation rightX is restored by its own call, so it is not pulled toward leftX
	    // here.
	    if (!isRotation) {
		rightX = limitRightX(rightX);
	    }

	}
    }

    /**
     * Mirror of validateNewLeftDate, except that the upper bound is TODAY instead of the shifted
     * end, and the pixel offset is truncated instead of rounded.
     */
    private void validateRightDate(int year, int monthOfYear, int dayOfMonth) {

	Calendar inputDate = Calendar.getInstance();
	inputDate.set(Calendar.YEAR, year);
	inputDate.set(Calendar.MONTH, monthOfYear);
	inputDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	inputDate.set(Calendar.HOUR_OF_DAY, 12);
	inputDate.set(Calendar.MINUTE, 0);
	inputDate.set(Calendar.SECOND, 0);
	inputDate.set(Calendar.MILLISECOND, 0);

	long inputDateInMillis = inputDate.getTimeInMillis();

	Calendar shiftedCal = Calendar.getInstance();
	shiftedCal.add(Calendar.DAY_OF_YEAR, dayShiftValue);

	if (inputDateInMillis >= TODAY.getTimeInMillis()) {
	    // ha a jobb dátum nagyobb, mint a legnagyobb érték, akkor értéke a
	    // legnagyobb érték
	    rightX = rulerLength + leftPadding;

	    leftX = limitLeftX(leftX);
	} else if (inputDateInMillis <= shiftedCal.getTimeInMillis()
		- MILLIS_IN_TODAY_MINUS_THREEMONTH) {
	    // ha a jobb dátum kisebb, mint a legkisebb érték, akkor értéke a
	    // legkisebb érték
	    rightX = leftPadding;
	    // Before the window's start, both markers go to that start.
	    leftX = leftPadding;
	} else {
	    // ha a jobb dátum bennevan a rulerben, akkor az alapján végezzük a
	    // számitást
	    long diffMillis = inputDateInMillis - rightCalendar.getTimeInMillis();
	    long diffInDay = diffMillis / MILLIS_IN_DAY;

	    int intendedRightX = (int) (rightX + diffInDay * stepWidthf);
	    intendedRightX = Math.max(leftPadding, intendedRightX);
	    intendedRightX = Math.min(intendedRightX, leftPadding + rulerLength);
	    rightX = intendedRightX;

	    if (!isRotation) {
		leftX = limitLeftX(leftX);
	    }
	}
    }

    /**
     * Chooses a ruler shift that brings the picked month into view. It takes the months from the
     * picked 0-based month to today's, wrapping over the year end, subtracts 2, floors the result
     * at 0, and multiplies by 31 days back. Example: today in October (9) and June (5) picked
     * gives 4, then 2, so the shift is -62; February (1) and November (10) picked gives 12-10+1 =
     * 3, then 1, so the shift is -31.
     */
    private void setNewDayShift(int year, int monthOfYear, int dayOfMonth) {

	Calendar actualLeftDate = Calendar.getInstance();
	actualLeftDate.setTimeInMillis(TODAY.getTimeInMillis()
		- MILLIS_IN_TODAY_MINUS_THREEMONTH + dayShiftValue
		* MILLIS_IN_DAY);
	int firstLeftMonth = actualLeftDate.get(Calendar.MONTH) + 1;
	int leftMonth = leftCalendar.get(Calendar.MONTH);
	int todayMonth = TODAY.get(Calendar.MONTH);
	if (firstLeftMonth != leftMonth || monthOfYear != leftMonth + 1) {

	    int diffMonth = todayMonth - monthOfYear;
	    if (diffMonth < 0) {
		diffMonth = 12 - monthOfYear + todayMonth;
	    }
	    diffMonth = diffMonth - 2;
	    if (diffMonth < 0) {
		diffMonth = 0;
	    }
	    dayShiftValue = -1 * diffMonth * 31;
	}
    }

    /**
     * Handles a date from a picker. It sets the shift, then puts the chosen calendar on the
     * window's first day and its marker one step in, as the baseline the validate method measures
     * from. Finally it recomputes both dates, refreshes the views and clears the parent's interval
     * choice.
     */
    public void onDateSelectedByDialog(int dateType, int year, int monthOfYear,
	    int dayOfMonth) {

	setNewDayShift(year, monthOfYear, dayOfMonth);

	if (dateType == FROM_DATE) {
	    leftCalendar.setTimeInMillis(TODAY.getTimeInMillis()
		    - MILLIS_IN_TODAY_MINUS_THREEMONTH + dayShiftValue
		    * MILLIS_IN_DAY);
	    leftCalendar.set(Calendar.HOUR_OF_DAY, 12);
	    leftCalendar.set(Calendar.MINUTE, 0);
	    leftCalendar.set(Calendar.SECOND, 0);
	    leftCalendar.set(Calendar.MILLISECOND, 0);
	    leftX = leftPadding + (int) stepWidthf;

	    validateNewLeftDate(year, monthOfYear, dayOfMonth);
	} else {
	    rightCalendar.setTimeInMillis(TODAY.getTimeInMillis()
		    - MILLIS_IN_TODAY_MINUS_THREEMONTH + dayShiftValue
		    * MILLIS_IN_DAY);
	    rightCalendar.set(Calendar.HOUR_OF_DAY, 12);
	    rightCalendar.set(Calendar.MINUTE, 0);
	    rightCalendar.set(Calendar.SECOND, 0);
	    rightCalendar.set(Calendar.MILLISECOND, 0);
	    rightX = leftPadding + (int) stepWidthf;

	    validateRightDate(year, monthOfYear, dayOfMonth);
	}

	calculateTextViewValues();
	setTextViewsByDate();
	invalidate();

	((IntervalSpinnerUpdater) parentBasePage).setIntervalSpinner(-1);
    }

    /**
     * Reflects the markers only as of the last calculateTextViewValues run.
     */
    public Date getStartDate() {
	return leftCalendar.getTime();
    }

    public Date getEndDate() {
	return rightCalendar.getTime();
    }

    public static SimpleDateFormat getLongDateFormatter() {
	return longDateFormatter;
    }

    public static SimpleDateFormat getShortDateFormatter() {
	return shortDateFormatter;
    }

    public int getLeftX() {
	return leftX;
    }

    public void setLeftX(int leftX) {
	this.leftX = leftX;
    }

    public int getRightX() {
	return rightX;
    }

    public void setRightX(int rightX) {
	this.rightX = rightX;
    }

    public TextView getStartDateTextView() {
	return startDateTextView;
    }

    public void setStartDateTextView(TextView startDateTextView) {
	this.startDateTextView = startDateTextView;
    }

    public TextView getEndDateTextView() {
	return endDateTextView;
    }

    public void setEndDateTextView(TextView endDateTextView) {
	this.endDateTextView = endDateTextView;
    }

    /**
     * Returns the calendar this view keeps mutating, not a copy.
     */
    public Calendar getLeftCalendar() {
	return leftCalendar;
    }

    public void setLeftCalendar(Calendar leftCalendar) {
	this.leftCalendar = leftCalendar;
    }

    public Calendar getRightCalendar() {
	return rightCalendar;
    }

    public void setRightCalendar(Calendar rightCalendar) {
	this.rightCalendar = rightCalendar;
    }

    public int leftPadding() {
	return leftPadding;
    }

    public int getrulerLength() {
	return rulerLength;
    }

    /**
     * When set, the next first-draw block places the markers from the rotation calendars.
     */
    public void setIsRotationEvent(boolean setIsRotation) {
	this.isRotation = setIsRotation;
    }

    public void setLeftRotationCalendar(Calendar leftRotationCalendar) {
	this.leftRotationCalendar = leftRotationCalendar;
    }

    public void setRightRotationCalendar(Calendar rightRotationCalendar) {
	this.rightRotationCalendar = rightRotationCalendar;
    }

    public boolean isLayoutEnabled() {
	return layoutEnabled;
    }

    /**
     * When false, touches only trigger redraws and never move the markers.
     */
    public void setLayoutEnabled(boolean enabled) {
	this.layoutEnabled = enabled;
    }

}
