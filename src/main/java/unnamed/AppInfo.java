/*
 * Holds the fixed about-screen text, split into lines by newlines, with the application version
 * inserted.
 */
package unnamed;

import com.talsavel.mpod.MPODMIDlet;

public final class AppInfo {
	/**
	 * Built once at class initialization, so the application instance must already exist when this
	 * class is first used.
	 */
	public static final String aboutText = "$mShop\n$Version "
			+ MPODMIDlet.getInstance().getAppVersion()
			+ "\n \n"
			+ "Ứng dụng phát triển bởi \nAcme Labs\n \n"
			+ "Bản quyền thiết kế, phần mềm mShop thuộc \nAcme Labs\n \n"
			+ "Bản quyền đồ họa, logo và thương hiệu mShop thuộc music-partner.example\n \n"
			+ "Nội dung nhạc do music-partner.example cung cấp\n \n"
			+ "Phương thức tính cước được thực hiện bởi nhà cung cấp dịch vụ tin nhắn\n \n"
			+ "Khi sử dụng ứng dụng này, bạn đã đồng ý với những quy định ghi tại \nwww.app.example/tos\n \n"
			+ "$Hỗ trợ kỹ thuật\n1900-123-456 ";

}
