package app.di3;

public abstract class DynamicTopicScreenUrlFactory implements e6.c_2<String> {

  public static String provideDynamicTopicScreenUrl(ApiModule instance, String backendBaseUrl) {
    return e6.e_2.d(instance.dynamicTopicScreenUrl(backendBaseUrl));
  }
}
