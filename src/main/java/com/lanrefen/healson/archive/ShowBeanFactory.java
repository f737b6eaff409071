/*
 * Turns lists of body-measurement, blood-glucose and blood-pressure records into ArchiveShowBean
 * chart descriptions. Each public method picks a branch by matching a Chinese type string. It
 * rounds each value to two decimals, builds the x labels, and calls getYLabelDatas for the y-axis
 * step, lower bound, upper bound and label count. getYLabelDatas in turn relies on getMinAndMax
 * and getStep. A null type or list returns null, and so does a type that matches no branch.
 */
package com.lanrefen.healson.archive;

import com.lanrefen.healson.archive.bean.BloodGlucoseLoaderBean;
import com.lanrefen.healson.archive.bean.BloodPressureLoaderBean;
import com.lanrefen.healson.archive.bean.BodyInfoLoaderBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 封装各图表generator根据传入对象
 * 获取生成图表所需的ShowBean
 * <p>
 * 注：此类对外提供静态方法，所有方法必须静态
 *
 */
public class ShowBeanFactory {

	/**
	 * Private so that the class is only used through its static methods.
	 */
	private ShowBeanFactory() {
	}

	/**
	 * 根据传入的参数，获取显示体重、质量和体脂肪率图表 所需的ShowBean
	 *
	 * @return ShowBean
	 */
	public static ArchiveShowBean getShowBean(String type,List<BodyInfoLoaderBean> beans) {
		if (type == null || beans == null) {
			return null;
		}
		ArchiveShowBean bean = null;
		double[] datas = new double[beans.size()];
		String[] strData = new String[beans.size()];
		if ("身体重量".equals(type)) {
			for (int i = 0; i < beans.size(); i++) {
				BodyInfoLoaderBean b = beans.get(i);
				// Rounds to two decimals. For example, 65.456 × 100 = 6545.6, which rounds to 6546
				// and then becomes 65.46.
				datas[i] = Math.round(b.getWeight() * 100) / 100.00;
				// Only dates longer than nine characters get a label, taken from indexes 8 and 9.
				// Shorter dates leave that label null.
				if(b.getCheck_date().length() > 9){
					strData[i] = b.getCheck_date().substring(8,10);
				}
			}
			// The defaults 0 and 80 matter only for an empty list. From the result, index 3 is the
			// label count, 2 the upper bound and 1 the lower bound, passed to the constructor in
			// that order.
			int[] yLabelDatas = ShowBeanFactory.getYLabelDatas(datas, 0, 80);
			bean = new ArchiveShowBean("体重", datas, "体重kg", "日期",
					"身体体重趋势分析图", strData, yLabelDatas[3],
					yLabelDatas[2], yLabelDatas[1]);
		} else if ("身体质量".equals(type)) {
			for (int i = 0; i < beans.size(); i++) {
				BodyInfoLoaderBean b = beans.get(i);
				datas[i] = Math.round(b.getBody_mass() * 100) / 100.00;
				if(b.getCheck_date().length() > 9){
					strData[i] = b.getCheck_date().substring(8,10);
				}
			}
			int[] yLabelDatas = ShowBeanFactory.getYLabelDatas(datas, 0, 20);
			bean = new ArchiveShowBean("质量", datas, "质量", "日期",
					"身体质量趋势分析图", strData, yLabelDatas[3],
					yLabelDatas[2], yLabelDatas[1]);
		}else if("体脂肪率".equals(type)){
			for (int i = 0; i < beans.size(); i++) {
				BodyInfoLoaderBean b = beans.get(i);
				datas[i] = Math.round(b.getBody_fat_rate() * 100) / 100.00;
				if(b.getCheck_date().length() > 9){
					strData[i] = b.getCheck_date().substring(8,10);
				}
			}
			int[] yLabelDatas = ShowBeanFactory.getYLabelDatas(datas, 0, 20);
			bean = new ArchiveShowBean("体脂肪率", datas, "体脂肪率%", "日期",
					"体脂肪率趋势分析图", strData, yLabelDatas[3],
					yLabelDatas[2], yLabelDatas[1]);
		}


		return bean;
	}
	
	/**
	 * 根据传入的参数，获取显示血糖图表 所需的ShowBean
	 *
	 * @return ShowBean
	 */
	public static ArchiveShowBean getShowBeanTwo(String type,
			List<BloodGlucoseLoaderBean> beans) {
		if (type == null || beans == null) {
			return null;
		}
		
		// Sorts the caller's list in place using the records' natural order. All three branches
		// then plot in that order.
		Collections.sort(beans);
		
		ArchiveShowBean bean = null;
		
		List<BloodGlucoseLoaderBean> beforeList = new ArrayList<BloodGlucoseLoaderBean>();
		List<BloodGlucoseLoaderBean> afterList = new ArrayList<BloodGlucoseLoaderBean>();
		// Compares conditions ignoring case. A record with any other condition appears only in the
		// "全部" chart.
		for ( BloodGlucoseLoaderBean b:beans) {
			if(b.getCondition().equalsIgnoreCase("tbeforemeals")){
				beforeList.add(b);
			}
			if(b.getCondition().equalsIgnoreCase("taftermeals")){
				afterList.add(b);
			}
		}
		 if("全部".equals(type)){
			double[] datas = new double[beans.size()];
			String[] strData = new String[beans.size()];
			for (int i = 0; i < beans.size(); i++) {
				BloodGlucoseLoaderBean b = beans.get(i);
				datas[i] = Math.round(b.getGlucose() * 100) / 100.00;
				// The x labels are 1-based sequence numbers, not dates.
				strData[i] = new StringBuilder().append(i+1).toString();
			}
			int[] yLabelDatas = ShowBeanFactory.getYLabelDatas(datas, 0, 20);
			bean = new ArchiveShowBean("全部", datas, "血糖mmol/L", "次数",
					"全部血糖数据趋势图", strData, yLabelDatas[3],
					yLabelDatas[2], yLabelDatas[1]);
			return bean;
		 }
		
		 // Labels restart at 1 within the before-meal subset.
		 if("餐前".equals(type)){
			double[] datas = new double[beforeList.size()];
			String[] strData = new String[beforeList.size()];
			for (int i = 0; i < beforeList.size(); i++) {
				BloodGlucoseLoaderBean b = beforeList.get(i);
				datas[i] = Math.round(b.getGlucose() * 100) / 100.00;
				strData[i] = new StringBuilder().append(i+1).toString();
			}
			int[] yLabelDatas = ShowBeanFactory.getYLabelDatas(datas, 0, 20);
			bean = new ArchiveShowBean("餐前", datas, "血糖mmol/L", "次数",
					"餐前血糖数据趋势图", strData, yLabelDatas[3],
					yLabelDatas[2], yLabelDatas[1]);
			return bean;
		 }
		
		 if("餐后".equals(type)){
			double[] datas = new double[afterList.size()];
			String[] strData = new String[afterList.size()];
			for (int i = 0; i < afterList.size(); i++) {
				BloodGlucoseLoaderBean b = afterList.get(i);
				datas[i] = Math.round(b.getGlucose() * 100) / 100.00;
				strData[i] = new StringBuilder().append(i+1).toString();
			}
			int[] yLabelDatas = ShowBeanFactory.getYLabelDatas(datas, 0, 20);
			bean = new ArchiveShowBean("餐后", datas, "血糖mmol/L", "次数",
					"餐后血糖数据趋势图", strData, yLabelDatas[3],
					yLabelDatas[2], yLabelDatas[1]);
			return bean;
		 }
		 
		 return bean;
	}
	
	/**
	 * 根据传入的参数，获取显示血压图表 所需的ShowBean
	 *
	 * @return ShowBean
	 */
	public static ArchiveShowBean getShowBeanThree(String type,
			List<BloodPressureLoaderBean> beans) {
		if (type == null || beans == null) {
			return null;
		}
		ArchiveShowBean bean = null;
		 if("血压".equals(type)){
			 List<BloodPressureLoaderBean> levelBean = new ArrayList<BloodPressureLoaderBean>();
			 for (int i = 0; i < beans.size(); i++) {
				 BloodPressureLoaderBean b = beans.get(i);
				 // Keeps only levels 1 through 6. The fixed range of 0.5 to 6.5 with 6 labels
				 // leaves half a unit above and below.
				 if (b.getLevel() >= 1 && b.getLevel() <= 6) {
					levelBean.add(beans.get(i));
				}
			}
			double[] datas = new double[levelBean.size()];
			String[] strData = new String[levelBean.size()];
			for (int i = 0; i < levelBean.size(); i++) {
				BloodPressureLoaderBean s = levelBean.get(i);
				datas[i] = s.getLevel();
				// The label is the record's position in the unfiltered list plus one, so records
				// dropped by the level filter show up as gaps in the numbering. indexOf returns
				// the first match found by equals.
				strData[i] =  String.valueOf(beans.indexOf(s)+1);
			}
			bean = new ArchiveShowBean("血压状态", datas, "", "次数",
					"血压趋势分析图", strData, 6,
					6.5, 0.5);
			
			// Hides the bar values and widens the second margin entry to 30.
			bean.setShowValue(false);
			bean.setLeftMargin(new int[]{20,30,20,20});
			return bean;
		 }
		 
		 return bean;
	}

	/**
	 * 获取一组数据中最大和最小值
	 *
	 * @param datas
	 *            : 数据
	 * @return double数组，0号存放最小，1号存放最大
	 */
	private static double[] getMinAndMax(double[] datas) {
		// Seeds both results with datas[0], so the array must be non-empty. getYLabelDatas only
		// calls this after checking the length.
		double[] minAndMax = new double[] { datas[0], datas[0] };// 求最大最小值
		for (int i = 0; i < datas.length; i++) {
			minAndMax[0] = Math.min(minAndMax[0], datas[i]);
			minAndMax[1] = Math.max(minAndMax[1], datas[i]);
		}
		return minAndMax;
	}

	/**
	 * 计算Y轴坐标显示步进间距
	 *
	 * @param dataMin
	 *            : 数据最小值
	 * @param dataMax
	 *            : 数据最大值
	 * @return 步进间距
	 */
	private static int getStep(double dataMin, double dataMax) {
		/* 根据本地数据情况做出的Y轴数据步进间隔 */
		double t = dataMax - dataMin;
		// Chooses the step from the span between max and min. For example, a span of 6.4 falls
		// under 10 and gives a step of 2, and a span of 2000 or more gives 1000.
		if (t < 5) {
			return 1;
		} else if (t < 10) {
			return 2;
		} else if (t < 20) {
			return 5;
		} else if (t < 50) {
			return 10;
		} else if (t < 100) {
			return 20;
		} else if (t < 200) {
			return 50;
		} else if (t < 500) {
			return 100;
		} else if (t < 1000) {
			return 200;
		} else if (t < 2000) {
			return 500;
		} else {
			return 1000;
		}
	}

	/**
	 * 计算Y轴坐标标签数据
	 *
	 * @param datas
	 *            : 数据
	 * @return 整型数组 保存步进值，最小值数据，最大值数据，显示标签数量
	 *			（最大最小初始值根据传过来的参数设定）
	 */
	private static int[] getYLabelDatas(double[] datas,
			int defaultMin, int defaultMax) {
		int[] yLabelDatas = new int[4];
		// Despite its name, index 0 holds the minimum and index 1 the maximum. They start from the
		// defaults and are replaced when data exist.
		double[] meanAndMax = new double[]{defaultMin,defaultMax};
		if(datas != null && datas.length > 0){
			meanAndMax = ShowBeanFactory.getMinAndMax(datas);
		}
		// Negative values are clamped to 0 before the step is chosen.
		meanAndMax[0] = Math.max(0, meanAndMax[0]);
		meanAndMax[1] = Math.max(0, meanAndMax[1]);
		
		int step = ShowBeanFactory.getStep(meanAndMax[0], meanAndMax[1]);
		yLabelDatas[0] = step;

		// The lower bound is the step multiple below the minimum, or one step lower when the
		// minimum is less than half a step above it. Example with step 2: a minimum of 62.3 has
		// remainder 0.3, giving (31−1)×2 = 60; a minimum of 63.5 has remainder 1.5, giving 31×2 =
		// 62.
		if ((meanAndMax[0] % step) >= ((double) step / 2)) {// 最小值大于0.5的step，则向上取的1个step
			yLabelDatas[1] = ((int)(meanAndMax[0] / step)) * step;
		} else {
			yLabelDatas[1] = ((int)(meanAndMax[0] / step) - 1) * step;
		}
		
		// Keeps the bound from going negative. For example, a minimum of 0.3 with step 1 gives −1,
		// which becomes 0.
		yLabelDatas[1] = Math.max(0,yLabelDatas[1]);

		// The upper bound adds one step above the floor multiple, or two when the remainder
		// reaches half a step. For example, a maximum of 68.7 with step 2 has remainder 0.7,
		// giving (34+1)×2 = 70.
		if ((meanAndMax[1] % step) >= (double) step / 2) {// 最大值大于0.5的step,则向上取的2个step
			yLabelDatas[2] = ((int)(meanAndMax[1] / step) + 2) * step;
		} else {
			yLabelDatas[2] = ((int)(meanAndMax[1] / step) + 1) * step;
		}
		// Counts labels inclusive of both ends. For example, (70−60)/2 + 1 = 6.
		yLabelDatas[3] = ((yLabelDatas[2] - yLabelDatas[1]) / step) + 1;

		return yLabelDatas;
	}

}
