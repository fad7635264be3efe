/*
 * Reads the news JSON from a local folder server through a Retrofit client using Jackson, then
 * checks that nested lists, dates, booleans and missing fields map onto the model classes. setUp
 * starts the server and builds the client against its URL, so the test's call depends on it
 * running first; tearDown stops the server after each test.
 */
package de.elmenex.messeapp.core.update.json;

import static org.junit.Assert.*;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import contentserver.FolderServer;
import java.io.File;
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
  private FolderServer server;
  private JsonS3Webservice webservice;

  /** The S3 storage's stand-in, serving src/test/resources/s3. */
  @Before
  public void setUp() throws Exception {
    server = new FolderServer(new File(getClass().getResource("/s3").toURI()));
    // the mapper as ApiModule.createRetrofitBuilder configures it
    ObjectMapper mapper = new ObjectMapper();
    // Properties that the models lack are skipped instead of failing the parse.
    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    // An enum value the model doesn't know is read as the enum's marked default instead of
    // failing.
    mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE);
    webservice = new Retrofit.Builder()
        .baseUrl(server.url())
        .addConverterFactory(JacksonConverterFactory.create(mapper))
        .build().create(JsonS3Webservice.class);
  }

  @After
  public void tearDown() {
    server.stop();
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
    // Formatting in UTC keeps the expected text independent of the machine's time zone.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    assertEquals("2022-04-26 09:30", format.format(first.getDate()));
    assertEquals(Boolean.TRUE, first.getCategoryIds().get(0).getDirect());
    // A category without the flag reads as null, not false, because the getter returns a Boolean.
    assertNull(first.getCategoryIds().get(1).getDirect());
    assertEquals(3L, first.getMediaItems().get(0).getVersion());
    assertEquals("f1", first.getPersons().get(0).getFunctionIdRef());
    assertEquals("top", first.getTags().get(0).getTagName());
    NewsItemJson second = news.getNewsItems().get(1);
    // The second item omits these fields, so they stay null rather than becoming empty values.
    assertNull(second.getDate());
    assertNull(second.getCategoryIds());
  }
}
