/*
 * Helpers for a Bluetooth scale link that works through the static adapter and chat service held
 * in BluetoolUtil. Some methods ask the user to enable Bluetooth or make the device discoverable.
 * Others build hex command text, turn it into bytes with StringUtils and write it on a background
 * thread. parseMeaage turns a received hex string into a Records object, picking a layout by
 * prefix and length, then derives rounded numeric values and BMI.
 */
package com.dornenex.bluetoothauotpair;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dornenex.model.Records;

public class BlutoothHelper {
	/**
	 * Static, so every construction replaces the context seen by all users of the class.
	 */
	private static Context cont=null;
	
	public BlutoothHelper(Context contx){
		cont=contx;
		
	}
	
	/**
	 * Returns the default adapter, or null on hardware without Bluetooth. The methods below read
	 * BluetoolUtil.mBluetoothAdapter rather than calling this, so that field must be set for them
	 * to see an adapter.
	 */
	public static BluetoothAdapter initBluetoothAdapter() {
		return BluetoothAdapter
				.getDefaultAdapter();
	}

	public static void beginBluetoothAdapter(Activity ac) {
		if (BluetoolUtil.mBluetoothAdapter == null) {
			Toast.makeText(ac, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
		} else {
			if (!BluetoolUtil.mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The user's answer arrives in the activity's onActivityResult with request code
				// 3.
				ac.startActivityForResult(enableIntent, 3);
			}
		}
	}

	public static void ensureDiscoverable(Activity ac) {
		// Dereferences the adapter without a null check, so it needs the field already set to a
		// real adapter. The request asks for 300 seconds of discoverability.
		if (BluetoolUtil.mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			ac.startActivity(discoverableIntent);
		}
	}
	
	
	public static void sendClose2Device() {
		new Thread(new Runnable() {
			public void run() {
				if (BluetoolUtil.mChatService != null) {
					// The connection state is checked once, before the 3 s pause, and is not
					// checked again before the write.
					if (BluetoolUtil.mChatService.getState() == BluetoothChatService.STATE_CONNECTED) {
						try {
							Thread.sleep(3000);
						} catch (Exception e) {
						}
						String out = "fd35000000000035";
						byte[] dataArray = StringUtils.hexStringToByteArray(out);
						BluetoolUtil.mChatService.write(dataArray);
						Log.e("test send close command:", out);	
					} 
				} 
			}
		}).start();

	}

	/**
	 * Builds the payload as hex text: a zero byte, then sex and sport each as one digit after a 0,
	 * then height and age as two hex digits each, then russ verbatim. mChatService is not checked
	 * here, so it must be set before this is called.
	 */
	public static void sendDataToDevice(int height,int age,String sex,String sport,String russ) {
		StringBuffer sb=new StringBuffer();
		sb.append("00");
		sb.append("0").append(sex);
		sb.append("0").append(sport);
		// Values up to 15 give one hex digit and get a leading 0, so 10 becomes 0a while 170
		// becomes aa. Values above 255 would give three digits and shift every later field.
		if(height>15){
		    sb.append(Integer.toHexString(height));		
		}else{
			sb.append("0"+Integer.toHexString(height));	
		}
		if(age>15){
		    sb.append(Integer.toHexString(age));			
		}else{
			sb.append("0"+Integer.toHexString(age));	
		}
		sb.append(russ);
		// frame: FE header, payload, then the BCC checksum of the payload
		String bcc=StringUtils.getBCC(StringUtils.hexStringToByteArray(sb.toString()));
		final byte[] dataArray = StringUtils.hexStringToByteArray("FE"+sb.toString()+bcc);
		new Thread(new Runnable() {
			public void run() {
				BluetoolUtil.mChatService.write(dataArray);			}
		}).start();
	}
	
	/**
	 * Accepts two layouts: a 48-character string starting with ffffc, or a 32-character one
	 * starting with c. Anything else, including null, returns null. The long layout places type,
	 * level and group four characters later and every measurement sixteen characters later than
	 * the short one, skipping characters 8 to 19. Weight, body fat, muscle and water come in
	 * tenths, so a weight field of 02bc (700) becomes 70.0.
	 */
	public static Records parseMeaage(String readMessage){
		Records recod=null;
		 Log.e("test","解析数据："+readMessage);
			if (readMessage != null && readMessage.startsWith("ffffc")
					&& readMessage.length() == 48) {
				recod=new Records();
				recod.setScaleType(readMessage.substring(4, 6));
				recod.setUgroup("P"+StringUtils.hexToTen(readMessage.substring(7,8)));				
				recod.setLevel(StringUtils.hexToTen(readMessage.substring(6,7))+"");
				String biary=(StringUtils.hexToBirary(readMessage.substring(20, 22)));
				// Pads the binary text to eight digits so the first character is always the top
				// bit. For example, a five-digit result 11110 becomes 00011110, giving sex 0 and
				// age 30.
				if(biary.length()<8){
					for(int i=biary.length();i<8;i++){
						biary="0"+biary;
					}
				}
				 // rawWeight holds the weight field and rawBone the byte that follows body fat.
				 // getBone uses only the second for the value and only logs the first.
				 int rawWeight=StringUtils.hexToTen(readMessage.substring(24, 28));
			     int rawBone=StringUtils.hexToTen(readMessage.substring(32, 34));
			 
				// first bit is the sex, the remaining seven bits are the age
				recod.setSex(biary.substring(0, 1));
				recod.setsAge(StringUtils.binaryToTen(biary.substring(1))+"");
				recod.setsHeight((StringUtils.hexToTen(readMessage.substring(22, 24)))+"");		
				recod.setSweight((StringUtils.hexToTen(readMessage.substring(24, 28))*0.1d)+"");
				recod.setSbodyfat((StringUtils.hexToTen(readMessage.substring(28, 32))*0.1d)+"");
				recod.setSbone(getBone(rawBone,rawWeight));			
				recod.setSmuscle((StringUtils.hexToTen(readMessage.substring(34, 38))*0.1d)+"");
				recod.setSvisceralfat((StringUtils.hexToTen(readMessage.substring(38, 40)))+"");			
				recod.setSbodywater((StringUtils.hexToTen(readMessage.substring(40, 44))*0.1d)+"");	
				recod.setSbmr((StringUtils.hexToTen(readMessage.substring(44, 48))*1)+"");
				// Each string field is parsed into its numeric twin only when StringUtils.isNumber
				// accepts it; otherwise 0 is stored.
				recod.setRbmr(StringUtils.isNumber(recod.getSbmr())? Integer.parseInt(recod.getSbmr())*1/1:0);			
				recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat())? Float.parseFloat(recod.getSbodyfat()):0);
				recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater())? Float.parseFloat(recod.getSbodywater()):0);			
				recod.setRbone(StringUtils.isNumber(recod.getSbone())? Float.parseFloat(recod.getSbone()):0);
				recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle())? Float.parseFloat(recod.getSmuscle()):0);			
				recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat())? Integer.parseInt(recod.getSvisceralfat())*1/1:0);
				recod.setRweight(StringUtils.isNumber(recod.getSweight())? Float.parseFloat(recod.getSweight()):0);			
				// Weight rounding depends on the scale type: cb uses myround2, and every other
				// type uses myround.
				if("cb".equals(recod.getScaleType())){
					recod.setRweight(UtilTooth.myround2(recod.getRweight()));	
				}else{
					recod.setRweight(UtilTooth.myround(recod.getRweight()));	
				}
				// Skips BMI when height is zero or not numeric, which avoids a division by zero.
				// The height is divided by 100 first, so 170 becomes 1.7, and it is paired with
				// the already rounded weight.
				if(StringUtils.isNumber(recod.getsHeight()) && !"0".equals(recod.getsHeight())){
					recod.setSbmi(UtilTooth.countBMI(recod.getRweight(), Float.parseFloat(recod.getsHeight())/100.0f));
				}
				if(StringUtils.isNumber(recod.getSbmi())){
					recod.setRbmi(UtilTooth.myround(Float.parseFloat(recod.getSbmi())));
				}
			} else if (readMessage != null && readMessage.startsWith("c")
					&& readMessage.length() == 32) {
				// The short layout's type is its first two characters, so it always begins with c.
				recod=new Records();
				recod.setScaleType(readMessage.substring(0, 2));
				recod.setUgroup("P"+StringUtils.hexToTen(readMessage.substring(3,4)));				
				recod.setLevel(StringUtils.hexToTen(readMessage.substring(2,3))+"");
				String biary=(StringUtils.hexToBirary(readMessage.substring(4, 6)));
				if(biary.length()<8){
					for(int i=biary.length();i<8;i++){
						biary="0"+biary;
					}
				}
				 int rawWeight=StringUtils.hexToTen(readMessage.substring(8, 12));
			     int rawBone=StringUtils.hexToTen(readMessage.substring(16, 18));
			 
				// first bit is the sex, the remaining seven bits are the age
				recod.setSex(biary.substring(0, 1));
				recod.setsAge(StringUtils.binaryToTen(biary.substring(1))+"");
				recod.setsHeight((StringUtils.hexToTen(readMessage.substring(6, 8)))+"");		
				recod.setSweight((StringUtils.hexToTen(readMessage.substring(8, 12))*0.1d)+"");
				recod.setSbodyfat((StringUtils.hexToTen(readMessage.substring(12, 16))*0.1d)+"");
				recod.setSbone(getBone(rawBone,rawWeight));			
				recod.setSmuscle((StringUtils.hexToTen(readMessage.substring(18, 22))*0.1d)+"");
				recod.setSvisceralfat((StringUtils.hexToTen(readMessage.substring(22, 24)))+"");			
				recod.setSbodywater((StringUtils.hexToTen(readMessage.substring(24, 28))*0.1d)+"");	
				recod.setSbmr((StringUtils.hexToTen(readMessage.substring(28, 32))*1)+"");
				recod.setRbmr(StringUtils.isNumber(recod.getSbmr())? Integer.parseInt(recod.getSbmr())*1/1:0);			
				recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat())? Float.parseFloat(recod.getSbodyfat()):0);
				recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater())? Float.parseFloat(recod.getSbodywater()):0);			
				recod.setRbone(StringUtils.isNumber(recod.getSbone())? Float.parseFloat(recod.getSbone()):0);
				recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle())? Float.parseFloat(recod.getSmuscle()):0);			
				recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat())? Integer.parseInt(recod.getSvisceralfat())*1/1:0);
				recod.setRweight(StringUtils.isNumber(recod.getSweight())? Float.parseFloat(recod.getSweight()):0);			
				if("cb".equals(recod.getScaleType())){
					recod.setRweight(UtilTooth.myround2(recod.getRweight()));	
				}else{
					recod.setRweight(UtilTooth.myround(recod.getRweight()));	
				}
				if(StringUtils.isNumber(recod.getsHeight()) && !"0".equals(recod.getsHeight())){
					recod.setSbmi(UtilTooth.countBMI(recod.getRweight(), Float.parseFloat(recod.getsHeight())/100.0f));
				}
				if(StringUtils.isNumber(recod.getSbmi())){
					recod.setRbmi(UtilTooth.myround(Float.parseFloat(recod.getSbmi())));
				}
			}
		return recod;
	}

	/**
	 * Scales the raw bone byte by 0.1 and rounds it through UtilTooth.myroundString. A raw 28
	 * gives the text 2.8000000000000003 before rounding.
	 */
	private static String  getBone(int bone,int weight){
		Log.e("test"," == getBone == "+weight+"_"+bone);
	    return UtilTooth.myroundString((bone*0.1d)+"");
	}
	/**
	 * Expresses bone as a percentage of weight: bone 28 and weight 700 give 2.8 / 70.0 * 100,
	 * about 4.0, before rounding.
	 */
	private static String  getBoneold(int bone,int weight){
		Log.e("test"," == getBone == "+weight+"_"+bone);
		return UtilTooth.myroundString(((bone*0.1)/(weight*0.1)*100)+"");
	}
	
}
