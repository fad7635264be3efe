package de.elmenex.messeapp.core.update.json;

import static org.junit.Assert.*;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/** The news file of the S3 storage, read through the app's webservice and Jackson models. */
public class JsonS3WebserviceTest {
  private HttpServer server;
  private JsonS3Webservice webservice;
  private byte[] body;

  @Before
  public void setUp() throws IOException {
    try (InputStream in = getClass().getResourceAsStream("/s3/news_V2.json")) {
      body = in.readAllBytes();
    }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/s3/", exchange -> {
      boolean found = exchange.getRequestURI().getPath().equals("/s3/news_V2.json");
      boolean head = exchange.getRequestMethod().equals("HEAD");
      exchange.sendResponseHeaders(found ? 200 : 404, head || !found ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        if (found && !head) out.write(body);
      }
    });
    server.start();
    // the mapper as ApiModule.createRetrofitBuilder configures it
    ObjectMapper mapper = new ObjectMapper();
    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);
    webservice = new Retrofit.Builder()
        .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/s3/")
        .addConverterFactory(JacksonConverterFactory.create(mapper))
        .build().create(JsonS3Webservice.class);
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  @Test
  public void readsNewsFileWithItsNestedParts() throws Exception {
    Response<NewsWebserviceResponse> response = webservice.news().execute();
    assertTrue(response.isSuccessful());
    NewsWebserviceResponse news = response.body();
    assertEquals("de", news.getLang());
    assertEquals(2, news.getNewsItems().size());
    NewsItemJson first = news.getNewsItems().get(0);
    assertEquals("Opening", first.getTitle());
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    assertEquals("2022-04-26 09:30", format.format(first.getDate()));
    assertEquals(Boolean.TRUE, first.getCategoryIds().get(0).getDirect());
    assertNull(first.getCategoryIds().get(1).getDirect());
    assertEquals(3L, first.getMediaItems().get(0).getVersion());
    assertEquals("f1", first.getPersons().get(0).getFunctionIdRef());
    assertEquals("top", first.getTags().get(0).getTagName());
    NewsItemJson second = news.getNewsItems().get(1);
    assertNull(second.getDate());
    assertNull(second.getCategoryIds());
  }

  @Test
  public void newsHeadAsksForTheNewsFile() throws Exception {
    assertEquals(200, webservice.newsHead().execute().code());
  }
}
