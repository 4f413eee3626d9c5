/*
 * Draws the temperature chart directly on the canvas, with no child views. The setters only store
 * their lists or flags and then ask for a new layout or a redraw. onMeasure asks for a width that
 * grows with the column count, and onDraw splits the width it gets into that many equal columns.
 * Each series is scaled between the lowest and highest value of all series together, so the maxima
 * and minima share one vertical scale.
 */
package com.solnenia.imagensatelitalargentina.pronostico.grafico;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * Line chart of the forecast temperatures: one column per day with its date label and rain text
 * at the bottom, one line per series (maxima, minima) with a dot and its value at every day.
 * Colours: one per series, then the rain text colour, then the colour of the grid and labels.
 */
public class LineView extends View {

    /**
     * Any other value given to setShowPopup hides the value labels above the dots.
     */
    public static final int SHOW_POPUPS_ALL = 1;

    private ArrayList<String> bottomTextList = new ArrayList<>();
    private ArrayList<String> bottomPPList = new ArrayList<>();
    private ArrayList<ArrayList<Integer>> dataList = new ArrayList<>();
    /**
     * Index 0 and up colour the series in order, index 2 colours the rain text and index 3 colours
     * the grid and day labels. A shorter array falls back to grey for the grid, and to the grid
     * colour for the rain text and the extra series.
     */
    private int[] colorArray = {0xFFE53935, 0xFF1E88E5, 0xFF009688, 0xFF888888};
    private boolean drawDotLine;
    private int showPopup = SHOW_POPUPS_ALL;

    private final Paint linea = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke width 1 is one pixel, not dp, so the dashed grid stays hairline on every density.
     */
    private final Paint grilla = new Paint();

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linea.setStrokeWidth(dp(2));
        linea.setStyle(Paint.Style.STROKE);
        texto.setTextSize(dp(11));
        texto.setTextAlign(Paint.Align.CENTER);
        grilla.setStyle(Paint.Style.STROKE);
        grilla.setStrokeWidth(1);
        grilla.setPathEffect(new DashPathEffect(new float[]{dp(3), dp(3)}, 0));
    }

    /**
     * Converts dp to pixels with the screen's display metrics. For example, 52 dp on a density of
     * 2.0 gives 104 px.
     */
    private float dp(float valor) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor,
                getResources().getDisplayMetrics());
    }

    /**
     * Only the label count affects the width, so a new layout is requested.
     */
    public void setBottomTextList(ArrayList<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
        requestLayout();
    }

    public void setBottomPPList(ArrayList<String> bottomPPList) {
        this.bottomPPList = bottomPPList;
        invalidate();
    }

    public void setColorArray(int[] colorArray) {
        this.colorArray = colorArray;
        invalidate();
    }

    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
        invalidate();
    }

    public void setShowPopup(int showPopup) {
        this.showPopup = showPopup;
        invalidate();
    }

    public void setDataList(ArrayList<ArrayList<Integer>> dataList) {
        this.dataList = dataList;
        requestLayout();
        invalidate();
    }

    /**
     * Both getters return the very lists the setters stored, not copies. A change made through
     * them shows only after the next invalidate.
     */
    public ArrayList<ArrayList<Integer>> getDataList() {
        return dataList;
    }

    public ArrayList<String> getBottomTextList() {
        return bottomTextList;
    }

    /**
     * The column count is the longest of the labels and all the series, so a label with no data,
     * or data with no label, still gets a column.
     */
    private int columnas() {
        int n = bottomTextList.size();
        for (ArrayList<Integer> serie : dataList) n = Math.max(n, serie.size());
        return n;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 52 dp per column plus padding, so five columns want 260 dp. resolveSize then
        // clamps this to what the parent allows.
        int ancho = (int) (columnas() * dp(52)) + getPaddingLeft() + getPaddingRight();
        int alto = (int) dp(190) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(ancho, widthMeasureSpec), resolveSize(alto, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = columnas();
        // With no labels and no data there is nothing to draw, and the division below would be by
        // zero.
        if (n == 0) return;
        // For example, a width of 300 px with 5 columns gives paso 60, so the column centres fall
        // at 30, 90, 150, 210 and 270.
        float paso = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;
        // The top 20 dp holds the value labels above the highest dots. The bottom 44 dp holds the
        // two text rows drawn at +18 dp and +36 dp.
        float arriba = getPaddingTop() + dp(20);
        float abajo = getHeight() - getPaddingBottom() - dp(44);
        int colorGrilla = colorArray.length > 3 ? colorArray[3] : 0xFF888888;
        int colorLluvia = colorArray.length > 2 ? colorArray[2] : colorGrilla;

        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (ArrayList<Integer> serie : dataList) {
            for (Integer v : serie) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        // At least 1, so a flat series, for example every value 20, divides by 1 and draws all its
        // dots on the bottom line instead of dividing by zero.
        float rango = Math.max(1, max - min);

        for (int i = 0; i < n; i++) {
            float x = getPaddingLeft() + paso * (i + 0.5f);
            if (drawDotLine) {
                grilla.setColor(colorGrilla);
                canvas.drawLine(x, arriba - dp(12), x, abajo, grilla);
            }
            texto.setColor(colorGrilla);
            if (i < bottomTextList.size()) {
                canvas.drawText(bottomTextList.get(i), x, abajo + dp(18), texto);
            }
            texto.setColor(colorLluvia);
            if (i < bottomPPList.size()) {
                canvas.drawText(bottomPPList.get(i), x, abajo + dp(36), texto);
            }
        }

        for (int s = 0; s < dataList.size(); s++) {
            ArrayList<Integer> serie = dataList.get(s);
            int color = colorArray.length > s ? colorArray[s] : colorGrilla;
            linea.setColor(color);
            texto.setColor(color);
            Path path = new Path();
            for (int i = 0; i < serie.size(); i++) {
                float x = getPaddingLeft() + paso * (i + 0.5f);
                // Maps the lowest value to abajo - 8 dp and the highest to arriba + 8 dp. With a
                // minimum of 10, a maximum of 30 and v = 20, the dot sits exactly halfway between
                // them.
                float y = abajo - dp(8) - (serie.get(i) - min) / rango * (abajo - arriba - dp(16));
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
                // The dot uses the text paint, which fills, so each dot is solid in the series
                // colour.
                canvas.drawCircle(x, y, dp(3), texto);
                if (showPopup == SHOW_POPUPS_ALL) {
                    canvas.drawText(serie.get(i) + "°", x, y - dp(7), texto);
                }
            }
            canvas.drawPath(path, linea);
        }
    }
}
