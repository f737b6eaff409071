package com.melvalio.api.btscale;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.example.hellojni.HelloJni;

/**
 * @ClassName: MelvaLioBtScaleHelper
 * @Description: 悠健康秤
 */
public class MelvaLioBtScaleHelper {

	private Context mContext;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning;
	
	private static final long SCAN_PERIOD = 10000;

	public static final int requestCode = 10005;
	private boolean isLockData = false;//是否上锁
	private boolean isUnLockData = false;//是否解锁
	private boolean isOpenBle = false;
	private BroadcastReceiver mReceiver;

	HelloJni sohelper ;
	int height,age,sex;
	public static final int Male = 0;//男
	public static final int Female = 1;//女
	private String factory = "01,V1.1";//老秤的厂家信息

	/**
	 * 初始化悠健康秤sdk
	 * @param c
	 * @param height 身高
	 * @param age 年龄
	 * @param sex 性别
	 */
	public MelvaLioBtScaleHelper(Context c,int height,int age,int sex) {
		mContext = c;
		this.height = height;
		this.age = age;
		this.sex = sex;
	}
	
	private String getFactory(){
		return factory;
	}
	/**
	 * @param onYoWeightListener the onYoWeightListener to set
	 */
	public void setOnYoWeightListener(OnYoWeightListener onYoWeightListener) {
		this.onYoWeightListener = onYoWeightListener;
	}

	OnYoWeightListener onYoWeightListener;
	 
	/**
	 * @Title: init
	 * @Description: init bluetooth
	 * @param: 
	 * @return: void
	 */
	public void init() {
		// LE scanning needs API 18; lower versions only report an error.
		if(Build.VERSION.SDK_INT >= 18){
			try {
				sohelper = new HelloJni();
	            // Initializes Bluetooth adapter.
	            final BluetoothManager bluetoothManager =
	                    (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
	            mBluetoothAdapter = bluetoothManager.getAdapter();

	            // Checks if Bluetooth is enabled on the device.
	            if (mBluetoothAdapter != null&&mBluetoothAdapter.isEnabled()) {
	            	isOpenBle = true;
	            }else{
	            	// mContext must be an Activity here. The result comes back under requestCode,
	            	// and isOpenBle is set later by the state receiver.
	            	Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	    			((Activity)mContext).startActivityForResult(enableBtIntent, requestCode);
	            }
				 
				// Tracks adapter on/off so start() scans only while Bluetooth is on. A second init
				// replaces the receiver of the first, and stop() releases it.
				if (mReceiver != null) mContext.unregisterReceiver(mReceiver);
				mReceiver = new BroadcastReceiver() {
				    public void onReceive(Context context, Intent intent) {
				        String action = intent.getAction();
				        String EXTRA_STATE = "android.bluetooth.adapter.extra.STATE";
				        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				            int state = intent.getIntExtra(EXTRA_STATE, -1);
				            switch (state) {
				            case BluetoothAdapter.STATE_OFF:
				            	isOpenBle = false;
				                break;
				            case BluetoothAdapter.STATE_TURNING_OFF:
				                break;
				            case BluetoothAdapter.STATE_ON:
				            	isOpenBle = true;
				            	break;
				            case BluetoothAdapter.STATE_TURNING_ON:
				                break;
				            }
				        }
				    }
				};
				mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
			} catch (Exception e) {
				sendError("Initial exception");
			}
		}else{
			sendError("The Android system is too low，it can't support BLE4.0");
		}
		
	}

	// 搜索设备回调函数
	private BluetoothAdapter.LeScanCallback mLeScanCallback =
	        new BluetoothAdapter.LeScanCallback() {

	    @Override
	    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
	    	try {
	    		String verString = new String(scanRecord);
				if (verString.contains("MelvaLio")) {
					//初始化状态
					String scanRecordStr = bytesToHex(scanRecord);
					// Takes the 14 bytes (28 hex chars) from the first byte-aligned "02" in the hex string.
					// Chars 26–27 must be "AA" and the checksum must pass, or the frame is
					// dropped.
					int start = scanRecordStr.indexOf("02");
					while (start > 0 && start % 2 != 0) start = scanRecordStr.indexOf("02", start + 1);
					String val = scanRecordStr.substring(start, start+28);
					if (val.subSequence(26, 28).equals("AA") && checkSum(scanRecord)) {
						//体重整数,单位斤 
						float weight = Integer.parseInt(ObjectHelper.GetBluetoothValIndex(val, 4)+""+ ObjectHelper.GetBluetoothValIndex(val, 5),16)/10F;
						//电阻
						int dz = Integer.parseInt(ObjectHelper.GetBluetoothValIndex(val, 6)+""+ ObjectHelper.GetBluetoothValIndex(val, 7),16);
						//秤 设置的参数  性地 年龄 身高                  性地  年龄 身高         体重(斤)  (公斤)   电阻	
						String realdata = sohelper.getHealth(sex, age,height,weight,dz); 
						// Indices 0 to 7 are read below. A shorter result throws, and the catch at
						// the end drops the frame.
						String[] valArray = realdata.split(",");
						//BMI 体重除以身高的平方
						float bmi = ObjectHelper.Convert2Float(valArray[0]);
						// Zero-weight frames send no callbacks and leave the lock flags unchanged.
						if (weight != 0) {
							int devicestate = Integer.parseInt(ObjectHelper.GetBluetoothValIndex(val, 8), 16);//0则为实时数据
							int deviceMode = ObjectHelper.Convert2Int(ObjectHelper.GetBluetoothValIndex(val, 11));
							// Only models 11 to 19 map to NoFatDevice. 10, 20 and everything else
							// map to FatDevice.
							if (deviceMode > 10 &&  deviceMode < 20) {//如果设备型号在10-20时为血脂,血脂模式无瘦脂数据
								deviceMode = OnYoWeightListener.NoFatDevice;
							} else {
								deviceMode = OnYoWeightListener.FatDevice;
							}							 
							//判断是否上锁 稳定数据只回调一次
							int isLock = (int)Math.pow(2, 1);
							if ((devicestate&isLock) > 0) {
								 
								// A stable result is reported once per lock. It needs an unlocked
								// frame since the last report, so the first locked frame after
								// construction is ignored. Repeated locked frames return here and
								// also skip the realtime callback below.
								if (!isUnLockData || isLockData) return;
								isLockData = true;
								isUnLockData = false;
								
								//稳定数据
								//体脂率
								float zhifang = ObjectHelper.Convert2Float(valArray[1])*100;
								//水份 
								float shuifen = ObjectHelper.Convert2Float(valArray[2])*100;
								//肌肉
								float jirou = ObjectHelper.Convert2Float(valArray[3])*100;
								//骨骼 去掉无用KG数据
								float guluo = ObjectHelper.Convert2Float(valArray[4])/30;							 
								//内脏脂肪
								float insidefat = ObjectHelper.Convert2Float(valArray[5])*100;
								//内脏年龄
								int insideage = ObjectHelper.Convert2Int(valArray[6]);
								//基础代谢
								int basalmetabolism = ObjectHelper.Convert2Int(valArray[7]);
								
								if (onYoWeightListener != null) {
									int state = OnYoWeightListener.State_Normal;
									// Bit 0 (value 1) flags overweight.
									int isOverWeight = (int)Math.pow(2, 0);
									if (((devicestate&isOverWeight) > 0)) {
										state = OnYoWeightListener.State_OverWeight;
									}
									
									Object[] obj ;
									// Impedance outside 500–700 zeroes the body-composition
									// fields. On fat devices it also replaces an overweight state
									// with State_WearOutShoe.
									if (dz < 500 || dz > 700) {//如果阻抗不在正常范围里就引发鞋ture时 不显示数据
										if (deviceMode == OnYoWeightListener.FatDevice) {
											state = OnYoWeightListener.State_WearOutShoe;
										}
										// The element order must match the indices read in
										// handleMessage.
										obj = new Object[]{deviceMode,state,weight,bmi,0f,0f,0f,0f,0f,0,ObjectHelper.Convert2Int(valArray[7])};
									} else {
										obj = new Object[]{deviceMode,state,weight,bmi,zhifang,jirou,shuifen,guluo,insidefat,insideage,basalmetabolism};
									}
									
									// Posting to mHandler runs listener callbacks on the thread
									// whose Looper created the handler, not on the scan callback
									// thread.
									Message message = new Message();
									message.what = 2;
									message.obj = obj; 
								    mHandler.sendMessage(message);
								}								 
							}else    {
								//实时数据,解锁以便下次回调稳定数据
								isUnLockData = true;
								isLockData = false;
							}								 
							
							//实时数据
							if (onYoWeightListener != null) {
								Object[] obj = new Object[]{deviceMode,weight};
								Message message = new Message();
								message.what = 1;
								message.obj = obj; 
							    mHandler.sendMessage(message);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any parse failure silently drops this frame.
				e.printStackTrace();
			}
	        
	    }
	};

	/**
	 * 秤锁数据
	 */
	Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
				// what 1 carries {mode, weight}. what 2 carries 11 stable values, and the factory
				// string is reported after them.
				if (msg.what == 1) {
					//实时
					Object[] objs = (Object[])msg.obj;
					//型号,体重
					onYoWeightListener.realtimeData(ObjectHelper.Convert2Int(objs[0]),ObjectHelper.Convert2Float(objs[1]));
				} else if (msg.what == 2) {
					//稳定
					Object[] objs = (Object[])msg.obj;
					//型号,测量状态,体重,bmi, 脂肪 肌肉 水份 骨骼 内脏年龄
					onYoWeightListener.stableData(ObjectHelper.Convert2Int(objs[0]),ObjectHelper.Convert2Int(objs[1]),ObjectHelper.Convert2Float(objs[2]),ObjectHelper.Convert2Float(objs[3]),
							ObjectHelper.Convert2Float(objs[4]),ObjectHelper.Convert2Float(objs[5]),ObjectHelper.Convert2Float(objs[6]),ObjectHelper.Convert2Float(objs[7]),ObjectHelper.Convert2Float(objs[8]),ObjectHelper.Convert2Int(objs[9]),ObjectHelper.Convert2Int(objs[10]));
					onYoWeightListener.getFactory(getFactory());
				}
			super.handleMessage(msg);
		}
		 
	};
	
	/**
	 * @Title: scanLeDevice
	 * @Description: start or stop scan bluetooth device
	 * @param: 
	 * @return: void
	 */
	 
	private void scanLeDevice(final boolean enable) {
	    if (enable) {
	        mScanning = true;
	        if (mBluetoothAdapter != null) {
	        	mBluetoothAdapter.startLeScan(mLeScanCallback);
			}	        
	        
	    } else {
	        mScanning = false;
	        if (mBluetoothAdapter != null) {
            	 mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}	                
	    }
	     
	}
	
	/**
	 * @Title: start
	 * @Description: start scan bluetooth device
	 * @param: 
	 * @return: boolean
	 */
	 
	public boolean start(){
		if (mBluetoothAdapter == null ||!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity)mContext).startActivityForResult(enableBtIntent, requestCode);
		}
		boolean rs = false;
		// Returns false while Bluetooth is off, so start must be called again once it is enabled.
		if (isOpenBle) {
			//开始搜索
			scanLeDevice(true);
			rs = true;
		}
		
		return rs;
	}
	
	/**
	 * @Title: stop
	 * @Description: stop scan bluetooth device
	 * @param: 
	 * @return: void
	 */
	 
	public void stop(){
		scanLeDevice(false);
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
    /** 
     * 将字节数组转换为16进制字符串    
   
     * @param bytes 
     * @return 
     */  
    protected static char[] hexArray = "0123456789ABCDEF".toCharArray();  
    private static String bytesToHex(byte[] bytes) {  
        char[] hexChars = new char[bytes.length * 2];  
        for ( int j = 0; j < bytes.length; j++ ) {  
            // Masking maps negative bytes to 0–255 so the nibbles index hexArray; -1 becomes "FF".
            int v = bytes[j] & 0xFF;  
            hexChars[j * 2] = hexArray[v >>> 4];  
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];  
        }  
        return new String(hexChars);
       
    }
    
    /**
     * 检查校验和
     * @param value
     * @return
     */  
    private static boolean checkSum(byte[] value){
    	int sum = 0;//校验和  
	    int tempSum = 0;//校验和  
    	byte[] packet = value;  
	    // The 12 bytes from the first 0x02 are summed mod 256 and compared with the 13th byte.
	    // With no 0x02 byte, both sums stay 0 and the check passes.
	    for (int i = 0; i < packet.length; i++) {
	        if (packet[i]==0x02) {//是否为有效数据  
	            for (int j = 0; j < 12; j++) {
	                int temp = packet[i+j]&0xFF;
	                tempSum += temp;
	                tempSum = tempSum&0xFF;
	            }  
	            sum = packet[i+12]&0xFF;
	            break;
	        }
 
	    }

	    if (tempSum==sum) return true;
	    
    	return false;

    }
    
	private void sendError(String msg) {
		if (onYoWeightListener!=null) {
			onYoWeightListener.error(msg);
		}
	}

	public interface OnYoWeightListener {
		
		static final int State_Normal = 0;//正常
		static final int State_OverWeight = 1;//超重
		static final int State_LowVoltage = 2;//电量低
		static final int State_WearOutShoe = 3;//太轻/干扰
		static final int NoFatDevice = 0;//无瘦脂
		static final int FatDevice = 1;//有瘦脂
		/**
		 * @Title: stableData
		 * @Description: 返回稳定数据
		 * @param: 群体参数 1：有体脂的的体重称
		 * 	              0：无体脂的体重称
		 * @param: 测量状态 状态 0：正常1：超重2：电量低3：太轻
		 * @param: 体重
		 * @param: BMI
		 * @param: 脂肪
		 * @param: 肌肉
		 * @param: 水份
		 * @param: 骨骼
		 * @param: 内脏脂肪
		 * @param: 内脏年龄
		 * @param: 基础代谢
		 * @return: void
		 */
		public void stableData (int deviceMode,int measureState,float weight,float bmi,float razor,float muscle,float water,float bone,float visceralFat,int visceralAge,int basalMetabolism); 
		
		
		public void realtimeData ( int deviceMode,float weight) ; 
		
		/**
		 * 返回错误信息
		 */
		public void error(String msg);
		
		/**
		 * 厂家信息返回格式为 01,V1.1  01表示厂家信息 V1.1表示老秤软件的版本
		 * @param factory
		 */
		public void getFactory(String factory);

	}

}
