/*
 * Builds the charts for the health screens with the rchart library: an energy pie chart, a daily
 * line chart and a nutrient 3D bar chart. The pie chart goes through three steps that must run in
 * order. setData wraps the three energy values as named, coloured beans, getData turns them into
 * four parallel arrays, and getHomeChart reads those arrays back by position. getDayCheckChart
 * draws the same three energy groups as line series and reuses the pie slice colours. Every
 * builder writes the static ChartAndroidGraphics.textsize field, so the text size held for all
 * charts is the one set by the builder that ran last.
 */
package com.lanrefen.healson.util;

import android.content.Context;

import com.lanrefen.healson.bean.ChartDataBean;
import com.lanrefen.health.healson.R;
import com.java4less.rchart.Axis;
import com.java4less.rchart.BarDataSerie;
import com.java4less.rchart.BarPlotter3D;
import com.java4less.rchart.Chart;
import com.java4less.rchart.FillStyle;
import com.java4less.rchart.LineDataSerie;
import com.java4less.rchart.LinePlotter;
import com.java4less.rchart.LineStyle;
import com.java4less.rchart.PieDataSerie;
import com.java4less.rchart.PiePlotter;
import com.java4less.rchart.Scale;
import com.java4less.rchart.Title;
import com.java4less.rchart.gc.ChartColor;
import com.java4less.rchart.gc.ChartFont;
import com.java4less.rchart.gc.GraphicsProvider;
import com.java4less.rchart.gc.android.ChartAndroidGraphics;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计表的帮助类
 */
public class ChartHelp {

    /**
     * Used only to look up localized strings: slice names, the value unit, nutrient labels and the
     * bar chart title.
     */
    Context context;

    public ChartHelp( Context context ) {
        this.context = context;
    }

    /**
     * 设置数据源 封装成ChartDataBean对象，并返回一个list
     *
     * @param getEnergy            食物释放能量
     * @param releaseEnergyOfLive  生活释放能量
     * @param releaseEnergyOfSport 运动释放能量
     */
    public List<ChartDataBean> setData( double getEnergy, double releaseEnergyOfLive, double releaseEnergyOfSport ) {
        // The beans are added in a fixed order: life release first, then sport release, then food
        // intake. Their colours are blue (61,146,234), red (225,40,26) and green (50,225,15), the
        // same RGB values that getDayCheckChart gives the live, sport and food lines.
        List<ChartDataBean> dataList = new ArrayList<ChartDataBean>();
        ChartDataBean data = new ChartDataBean();

        data = new ChartDataBean();
        data.setName( context.getResources().getString( R.string.live_release ) );
        data.setValue( releaseEnergyOfLive );
        data.setColor( new FillStyle( GraphicsProvider.getColor( 61, 146, 234 ) ) );
        dataList.add( data );

        data = new ChartDataBean();
        data.setName( context.getResources().getString( R.string.sport_release ) );
        data.setValue( releaseEnergyOfSport );
        data.setColor( new FillStyle( GraphicsProvider.getColor( 225, 40, 26 ) ) );
        dataList.add( data );

        data = new ChartDataBean();
        data.setName( ( context.getResources().getString( R.string.energy_get ) ) );
        data.setValue( getEnergy );
        data.setColor( new FillStyle( GraphicsProvider.getColor( 50, 225, 15 ) ) );
        dataList.add( data );

        return dataList;
    }

    /**
     * 数据装换
     *
     * @param dataList 数据源
     */
    public List<Object> getData( List<ChartDataBean> dataList ) {
        // The result always holds four arrays at fixed positions: 0 values, 1 fills, 2 gap flags
        // and 3 names. getHomeChart casts them back by these indices, so changing the order leads
        // to a ClassCastException there. An empty input list gives four zero-length arrays.
        List<Object> datas = new ArrayList<Object>();

        double[] valueList = new double[ dataList.size() ];
        FillStyle[] fillStyleColor = new FillStyle[ dataList.size() ];
        boolean[] gapsValueList = new boolean[ dataList.size() ];
        String[] nameList = new String[ dataList.size() ];
        for ( int i = 0; i < dataList.size(); i++ ) {
            nameList[ i ] = dataList.get( i ).getName();
            valueList[ i ] = dataList.get( i ).getValue();
            fillStyleColor[ i ] = dataList.get( i ).getColor();
            // Every flag is false, so no pie slice gets a gap next to it.
            gapsValueList[ i ] = false;
        }

        datas.add( valueList );
        datas.add( fillStyleColor );
        datas.add( gapsValueList );
        datas.add( nameList );

        return datas;
    }

    /**
     * Expects the list from getData. Each index is cast to its array type, so a list built any
     * other way fails on the first cast that does not match.
     */
    public Chart getHomeChart( List<Object> datas ) {
        double[] valueList = ( double[] ) datas.get( 0 );
        FillStyle[] fillStyleColor = ( FillStyle[] ) datas.get( 1 );
        boolean[] gapsValueList = ( boolean[] ) datas.get( 2 );
        String[] nameList = ( String[] ) datas.get( 3 );

        PieDataSerie data = new PieDataSerie( valueList,//数值
                fillStyleColor,//饼图区域颜色
                gapsValueList,//区域之间是否有间隙
                nameList );//区域名称

        data.textDistanceToCenter = 1.5;
        data.valueFont = GraphicsProvider.getFont( "Arial", ChartFont.PLAIN, 30 );

        // This is a static field, so the 18 set here also applies to any chart built earlier that
        // has not been drawn yet.
        ChartAndroidGraphics.textsize = 18;
        Title title = new Title( "" );

        PiePlotter plot = new PiePlotter();
        plot.effect3D = true;
        plot.border = new LineStyle( 1, GraphicsProvider.getColor( ChartColor.BLACK ), 1 );
        plot.labelLine = new LineStyle( 1, GraphicsProvider.getColor( ChartColor.BLACK ), 1 );
        plot.space = 10;

        // The #VALUE# placeholder is replaced by each slice's value, so a label reads as the
        // number followed by the localized unit.
        plot.labelFormat = "#VALUE#" + context.getResources().getString( R.string.home_unit );

        // A pie plot has no axes, so null is passed for both.
        Chart chart = new Chart( title, plot, null, null );
        chart.back = new FillStyle( GraphicsProvider.getColor( 243, 246, 214 ) );
        chart.layout = 0;
        chart.bottomMargin = 0.3;
        chart.leftMargin = 0.01;
        chart.topMargin = 0.1;
        chart.rightMargin = 0.1;
        chart.addSerie( data );
        chart.setHeight( 250 );
        chart.setWidth( 280 );

        return chart;
    }

    /**
     * Takes the spread of all values across the three arrays and divides it into five steps. The
     * cast applies to the difference before integer division. For example, max 130 and min 12 give
     * (int)118 / 5 = 23. Any spread under 5 gives 0.
     */
    public int getScaleTickInterval( double[] AxisY1, double[] AxisY2, double[] AxisY3 ) {
        MathUtil mathUtil = new MathUtil();
        return ( int ) ( mathUtil.getMaxFrom3( AxisY1, AxisY2, AxisY3 ) - mathUtil.getMinFrom3( AxisY1, AxisY2, AxisY3 ) ) / 5;
    }

    /**
     * The two-array form of the same rule, used by the bar chart. Its values give (int)(2500 - 55)
     * / 5 = 489.
     */
    public int getScaleTickInterval( double[] AxisY1, double[] AxisY2 ) {
        MathUtil mathUtil = new MathUtil();
        return ( int ) ( mathUtil.getMaxFrom2( AxisY1, AxisY2 ) - mathUtil.getMinFrom2( AxisY1, AxisY2 ) ) / 5;
    }

    /**
     * Each array holds values for the six 4-hour points 0, 4, 8, 12, 16 and 20, which share the x
     * arrays below. The line colours match the pie slices built by setData.
     */
    public Chart getDayCheckChart( double[] sport, double[] food, double[] live ) {

        // 第一个数据集 生活消耗
        double[] x = {0, 4, 8, 12, 16, 20};
        double[] y = live;

        // 第二个数据集 运动消耗/摄入
        double[] x1 = {0, 4, 8, 12, 16, 20};
        double[] y1 = sport;

        // 第三个数据集 食物
        double[] x2 = {0, 4, 8, 12, 16, 20};
        double[] y2 = food;

        // 添加数据集
        ChartColor axisColor = GraphicsProvider.getColor( 241, 149, 88 );
        ChartColor axisPlace = GraphicsProvider.getColor( 246, 187, 148 );
        ChartAndroidGraphics.textsize = 18;

        LineStyle s = new LineStyle( 1, GraphicsProvider.getColor( 61, 146, 234 ), 1 );
        LineDataSerie data = new LineDataSerie( x, y, s );
        data.drawPoint = true;
        data.pointColor = GraphicsProvider.getColor( 61, 146, 234 );
        s = new LineStyle( 1, GraphicsProvider.getColor( 225, 40, 26 ), 1 );
        LineDataSerie data1 = new LineDataSerie( x1, y1, s );
        data1.drawPoint = true;
        data1.pointColor = GraphicsProvider.getColor( 225, 40, 26 );
        s = new LineStyle( 1, GraphicsProvider.getColor( 50, 225, 15 ), 1 );
        LineDataSerie data2 = new LineDataSerie( x2, y2, s );
        data2.drawPoint = true;
        data2.pointColor = GraphicsProvider.getColor( 50, 225, 15 );

        LinePlotter plot = new LinePlotter();

        plot.x = 0;
        plot.y = 0;
        plot.XScale = new Scale( 2, 2 );
        plot.YScale = new Scale( 2, 2 );

        Axis axH = new Axis( 0, new Scale( 4, 4 ) );
        axH.barFilling = new FillStyle( axisColor );
        axH.barStyle = 2;
        axH.barWidth = 3;

        axH.DescColor = axisColor;
        axH.gridStyle = new LineStyle( 1, axisPlace, 1 );
        axH.style = new LineStyle( 1, axisColor, 1 );

        axH.tickAtBase = true;
        axH.xscaleOnTop = false;

        axH.bigTickPixels = 5;
        axH.tickPixels = 3;

        // One tick every 4 units matches the 4-hour spacing of the x points. There are seven
        // labels, so the axis runs up to 24:00, one step past the last point at 20.
        axH.scaleTickInterval = 4;
        axH.IntegerScale = true;
        axH.tickLabels = new String[]{"0:00", "4:00", "8:00", "12:00", "16:00", "20:00", "24:00"};

        Axis axV = new Axis( 1, new Scale( 4, 4 ) );
        axV.barFilling = new FillStyle( axisColor );
        axV.barStyle = 2;
        axV.barWidth = 3;

        axV.DescColor = axisColor;
        axV.gridStyle = new LineStyle( 1, axisPlace, 2 );
        axV.style = new LineStyle( 1, axisColor, 1 );
        axV.tickAtBase = true;
        axV.xscaleOnTop = false;
        axV.bigTickPixels = 5;
        axV.tickPixels = 3;
        // Sized from the combined range of live, sport and food values, so the grid has about five
        // steps. IntegerScale is false below, so labels may be fractional.
        axV.scaleTickInterval = getScaleTickInterval( y, y1, y2 );
        axV.IntegerScale = false;

        Title title = new Title( "" );

        Chart chart = new Chart( title, plot, axH, axV );
        chart.back = new FillStyle( GraphicsProvider.getColor( 243, 246, 214 ) );
        chart.layout = 2;
        chart.bottomMargin = 0.0;
        chart.leftMargin = 0.15;
        chart.topMargin = 0.05;
        chart.rightMargin = 0.15;
        chart.addSerie( data );
        chart.addSerie( data1 );
        chart.addSerie( data2 );

        chart.setHeight( 280 );
        chart.setWidth( 480 );
        return chart;
    }

    /**
     * Takes no input: the bar values are constants in the method. Only the four axis labels and
     * the title come from resources. The x positions 1 to 4 line up with the labels carbohydrates,
     * water, protein and fat.
     */
    public Chart getElementChart() {
        double[] x = {1, 2, 3, 4};
        double[] y = {100, 2500, 90, 70};

        FillStyle s = new FillStyle( GraphicsProvider.getColor( ChartColor.LIGHTSKYBLUE ) );
        BarDataSerie data = new BarDataSerie( x, y, s );
        data.borderType = 3;

        double[] y2 = {55, 1500, 70, 55};
        s = new FillStyle( GraphicsProvider.getColor( ChartColor.LIGHTSALMON ) );
        BarDataSerie data2 = new BarDataSerie( x, y2, s );
        data2.borderType = 3;

        BarPlotter3D plot = new BarPlotter3D();

        plot.verticalBars = true;
        plot.barWidth = 20;
        plot.back = new FillStyle( GraphicsProvider.getColor( 201, 210, 149 ) );
        Axis axH = new Axis( 0, new Scale( 4, 4 ) );
        axH.DescColor = GraphicsProvider.getColor( ChartColor.DARKGREEN );
        axH.style = new LineStyle( 1, GraphicsProvider.getColor( 141, 152, 96 ), 1 );
        axH.xscaleOnTop = false;
        axH.bigTickPixels = 0;
        axH.scaleTickInterval = 1;

        String carbohy = context.getResources().getString( R.string.element_carbohydrates );
        String water = context.getResources().getString( R.string.element_water );
        String protein = context.getResources().getString( R.string.element_protein );
        String fat = context.getResources().getString( R.string.element_fat );
        axH.tickLabels = new String[]{carbohy, water, protein, fat};

        Axis axV = new Axis( 1, new Scale() );
        axV.tickAtBase = true;
        axV.style = new LineStyle( 1, GraphicsProvider.getColor( 141, 152, 96 ), 1 );
        // A Scale with no arguments is paired with an interval taken from the bar data itself,
        // (2500 - 55) / 5 = 489.
        axV.scaleTickInterval = getScaleTickInterval( y, y2 );
        axV.bigTickPixels = 1;
        axV.DescColor = GraphicsProvider.getColor( ChartColor.DARKGREEN );

        Title title = new Title( context.getResources().getString( R.string.element_table_title ) );
        title.color = GraphicsProvider.getColor( ChartColor.DARKGREEN );
        title.width = 20;
        // Sets the shared static text size to 16, while the other two builders set 18.
        ChartAndroidGraphics.textsize = 16;
        Chart chart = new Chart( title, plot, axH, axV );
        chart.back = new FillStyle( GraphicsProvider.getColor( 243, 246, 214 ) );
        chart.layout = 2;
        chart.bottomMargin = 0.001;
        chart.leftMargin = 0.1;
        chart.topMargin = 0.1;
        chart.rightMargin = 0.1;
        chart.addSerie( data );
        chart.addSerie( data2 );
        chart.setHeight( 280 );
        chart.setWidth( 400 );

        return chart;
    }
}
