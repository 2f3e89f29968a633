/*
 * Exercises the deployed service over raw SOAP. call wraps arguments in an RPC envelope and posts
 * it, and entities pulls return and item elements back out of the reply with a regex. The other
 * helpers build the credentials, entity and GUID-array parts that call takes. Each test registers
 * its own customer, so no test depends on data from another. Results and refusals are checked by
 * searching the reply text, fault strings included.
 */
package dalveza.drawermanager.service;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Test;

/** Each job of the service, over SOAP against the deployed WAR. */
public class DrawerManagerIT
{
  private static final String ENDPOINT = "http://127.0.0.1:8080/drawermanager/DrawerManager";

  /** Posts one RPC/literal call whose parts arg0, arg1, ... are "xml-attributes>content" each. */
  private static String call(String op, String... args) throws Exception
  {
    // The envelope is joined as plain strings with no escaping, so every argument must already be
    // a valid XML fragment.
    StringBuilder xml = new StringBuilder("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><dm:" + op
        + " xmlns:dm=\"http://dalveza.com/service/drawermanager\">");
    for (int i = 0; i < args.length; i++) {
      // Each arg brings its own attributes and the '>' that closes the start tag. For example ">x"
      // gives <arg0 >x</arg0>, and ">" alone gives an empty element.
      xml.append("<arg" + i + " " + args[i] + "</arg" + i + ">");
    }
    xml.append("</dm:" + op + "></s:Body></s:Envelope>");
    HttpURLConnection con = (HttpURLConnection) new URL(ENDPOINT).openConnection();
    con.setDoOutput(true);
    con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
    con.getOutputStream().write(xml.toString().getBytes(UTF_8));
    // A status of 400 or above, as a SOAP fault returns, is read from the error stream;
    // getInputStream would throw instead, and the fault text could not be checked.
    try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
      return new String(in.readAllBytes(), UTF_8);
    }
  }

  /** The entities of a response, each in the "xml-attributes>content" form that call takes. */
  private static List<String> entities(String response)
  {
    List<String> found = new ArrayList<String>();
    // Group 2 holds the attributes and group 3 the body, which is null for a self-closed element.
    // The non-greedy body stops at the first closing tag with the same name.
    Matcher m = Pattern.compile("<(return|item) ([^>]*?)(?:/>|>(.*?)</\\1>)").matcher(response);
    while (m.find()) {
      // The parts are rejoined with '>' so an entity can be passed straight back to call as an
      // argument.
      found.add(m.group(2) + ">" + (null == m.group(3) ? "" : m.group(3)));
    }
    return found;
  }

  private static String find(String regex, String xml)
  {
    Matcher m = Pattern.compile(regex).matcher(xml);
    return m.find() ? m.group(1) : null;
  }

  private static String value(String entity, String attrName)
  {
    // Pattern.quote keeps the dots in attribute names literal.
    return find("name=\"" + Pattern.quote(attrName) + "\" value=\"([^\"]*)\"", entity);
  }

  private static String guid(String entity)
  {
    return find("\\bguid=\"([^\"]*)\"", entity);
  }

  private static String attr(String name, String value)
  {
    return "<attributes name=\"" + name + "\" value=\"" + value + "\"/>";
  }

  private static String creds(String login)
  {
    // The hash is derived from the login, so creds(login) rebuilds exactly the credentials that
    // newCustomer registered.
    return ">" + attr("dalveza.customer.accountlogin", login) + attr("dalveza.customer.passwordhash", "hash-" + login);
  }

  private static String items(String... guids)
  {
    // With no GUIDs this gives just ">", an empty array, which getTypeDrawers treats as all of the
    // caller's drawers.
    return ">" + (guids.length == 0 ? "" : "<item>" + String.join("</item><item>", guids) + "</item>");
  }

  /** Registers a new customer and returns the credentials part for it. */
  private static String newCustomer() throws Exception
  {
    String login = UUID.randomUUID() + "@example.com";
    // The credentials part is empty because registerCustomer ignores it. substring(1) drops the
    // leading '>' of creds so its attributes become the entity's content.
    call("registerCustomer", ">", "entityDef=\"dalveza.customer\">" + creds(login).substring(1) + attr("dalveza.customer.status", "new"));
    return creds(login);
  }

  private static String newGuid()
  {
    return UUID.randomUUID().toString().toUpperCase();
  }

  private static String registerMasterFonts(String creds, String... guids) throws Exception
  {
    StringBuilder fonts = new StringBuilder(">");
    for (String guid : guids) {
      fonts.append("<item entityDef=\"dalveza.master-font\" guid=\"" + guid + "\">" + attr("font.face.priceLevel", "3") + "</item>");
    }
    return call("registerMasterFonts", creds, fonts.toString());
  }

  @Test
  public void customerAccounts() throws Exception
  {
    String ann = newCustomer();
    String bob = entities(call("getCustomer", newCustomer())).get(0);
    String annEntity = entities(call("getCustomer", ann)).get(0);
    Assert.assertEquals("new", value(annEntity, "dalveza.customer.status"));

    // Only the status changes; the rest of the entity is sent back as read.
    String changed = annEntity.replace("value=\"new\"", "value=\"closed\"");
    Assert.assertEquals("closed", value(entities(call("updateCustomer", ann, changed)).get(0), "dalveza.customer.status"));
    Assert.assertEquals("closed", value(entities(call("getCustomer", ann)).get(0), "dalveza.customer.status"));

    Assert.assertTrue(call("getAllCustomers", ann).contains(guid(bob)));
    // ann may purge bob, because the service only requires that the caller be a known customer.
    call("purgeCustomer", ann, ">" + guid(bob));
    Assert.assertFalse(call("getAllCustomers", ann).contains(guid(bob)));

    // A failure other than a DMException reaches the client as fault.<Class>: message.
    Assert.assertTrue(call("registerCustomer", ">", "entityDef=\"bogus\">").contains("<faultstring>fault.RemoteException: "));
  }

  @Test
  public void logInAndOut() throws Exception
  {
    String creds = newCustomer();
    String session = find("<return>([^<]*)</return>", call("login", creds));
    // The session GUID comes back unchanged from UUID parsing, so it is an upper-case UUID.
    Assert.assertEquals(session, UUID.fromString(session).toString().toUpperCase());

    String wrong = creds.replace("value=\"hash-", "value=\"wrong-");
    Assert.assertTrue(call("login", wrong).contains("<faultstring>Unknown account login or wrong password</faultstring>"));
    Assert.assertFalse(call("logout", creds).contains("Fault"));
  }

  @Test
  public void masterFontCatalogue() throws Exception
  {
    String creds = newCustomer();
    String first = newGuid();
    String second = newGuid();
    registerMasterFonts(creds, first, second);

    String listed = call("getMasterFonts", creds);
    Assert.assertTrue(listed.contains("guid=\"" + first + "\""));
    Assert.assertTrue(listed.contains("guid=\"" + second + "\""));
    Assert.assertEquals("3", value(entities(listed).get(0), "font.face.priceLevel"));

    call("purgeMasterFonts", creds, items(first));
    listed = call("getMasterFonts", creds);
    Assert.assertFalse(listed.contains(first));
    Assert.assertTrue(listed.contains(second));
  }

  @Test
  public void typeDrawers() throws Exception
  {
    String creds = newCustomer();
    String created = entities(call("createTypeDrawer", creds, "entityDef=\"dalveza.type-drawer\">" + attr("esp.group.name", "first"))).get(0);
    // ">false" sends withFonts as false, giving plain drawer entities.
    String drawer = entities(call("getTypeDrawers", creds, items(guid(created)), ">false")).get(0);
    Assert.assertEquals("first", value(drawer, "esp.group.name"));

    call("updateTypeDrawer", creds, drawer.replace("value=\"first\"", "value=\"second\""));
    Assert.assertEquals("second", value(entities(call("getTypeDrawers", creds, items(), ">false")).get(0), "esp.group.name"));

    call("deleteTypeDrawers", creds, items(guid(created)));
    // The deleted drawer is still returned, now flagged as deleted.
    Assert.assertEquals("true", value(entities(call("getTypeDrawers", creds, items(guid(created)), ">false")).get(0),
        "dalveza.type-drawer.deleted"));

    // drawer still carries the version it was read at, which two updates have since passed.
    Assert.assertTrue(call("updateTypeDrawer", creds, drawer).contains("<faultstring>Retried 3 times, giving up</faultstring>"));
  }

  @Test
  public void fontsInADrawer() throws Exception
  {
    String creds = newCustomer();
    String first = newGuid();
    String second = newGuid();
    registerMasterFonts(creds, first, second);
    String drawer = entities(call("createTypeDrawer", creds, "entityDef=\"dalveza.type-drawer\">")).get(0);

    List<String> webFonts = entities(call("addFontsToTypeDrawer", creds, items(first, second), drawer));
    Assert.assertEquals(2, webFonts.size());
    String withFonts = call("getTypeDrawers", creds, items(guid(drawer)), ">true");
    for (String webFont : webFonts) {
      Assert.assertTrue(withFonts.contains("targetEntityGuid=\"" + guid(webFont) + "\""));
    }

    // A web-font relation is inserted right after the drawer entity's start tag, since
    // removeFontsFromTypeDrawer reads its targets from these relations.
    String removal = drawer.replaceFirst(">", "><relations name=\"dalveza.type-drawer.webfont\" targetEntityGuid=\"" + guid(webFonts.get(0)) + "\"/>");
    call("removeFontsFromTypeDrawer", creds, removal);
    withFonts = call("getTypeDrawers", creds, items(guid(drawer)), ">true");
    Assert.assertFalse(withFonts.contains(guid(webFonts.get(0))));
    Assert.assertTrue(withFonts.contains(guid(webFonts.get(1))));

    // A relation with no name beside the web font's is passed over.
    call("removeFontsFromTypeDrawer", creds, removal.replace(guid(webFonts.get(0)), guid(webFonts.get(1)))
        .replaceFirst(">", "><relations targetEntityGuid=\"" + guid(webFonts.get(1)) + "\"/>"));
    // The second web font is gone, so the named relation was acted on even with the unnamed one
    // beside it.
    Assert.assertFalse(call("getTypeDrawers", creds, items(guid(drawer)), ">true").contains(guid(webFonts.get(1))));
  }
}
