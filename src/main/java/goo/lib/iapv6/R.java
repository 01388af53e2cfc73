package goo.lib.iapv6;

public final class R {
	private R() {}
	
	public static final class layout {
		private layout() {}
		public static final int act_iap = 0x7f0c0023;
	}
	
	public static final class id {
		private id() {}
		public static final int llIAPRoot=0x7f090146;
		public static final int progressBar=0x7f090178;
		
	}
	public static final class string {
		private string() {}
		public static final int base64EncodedPublicKey=0x7f0f008a;
		public static final int NoBillingServiceText=0x7f0f0036;
		public static final int PurchaseFailText=0x7f0f003f;
		public static final int QueryPurchaseFailText=0x7f0f0044;
		public static final int ParseInventoryFailText=0x7f0f003b;
		public static final int test_mode=0x7f0f00cc;
	}
	
	public static final class style {
		private style() {}
		public static final int TransparentActivity=0x7f100123;
	}
	public static final class raw {
		private raw() {}
		public  static final int store_items=0x7f0e001a;
	}
}
