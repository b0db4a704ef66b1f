package clubs.zerotwo.com.miclubapp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "clubs.zerotwo.com.asopadresgc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "asopadresgc";
  public static final int VERSION_CODE = 92;
  public static final String VERSION_NAME = "6.2.0";
}
