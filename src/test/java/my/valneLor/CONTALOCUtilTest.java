/*
 * Runs the program's XBRL extraction on instance files from the test resources and checks what
 * lands under ./xbrl/<name>. For each model it checks the number of section files, that each one
 * parses and that its stylesheet and the index links point to real files. It then checks chosen
 * values in the parsed sections and, through the stylesheet each section names, the HTML it turns
 * into. The helpers take the output folder returned by extraer, so every check runs after a
 * successful extraction.
 */
package my.valneLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Extraction as both handlers run it: the output folder ./xbrl/<name> is created first, then
 * CONTALOCUtil.extraerXBRL splits the instance and copies the model's pages from ./html/.
 */
public class CONTALOCUtilTest {

    /**
     * Holds the empty input of unFicheroVacioDaError; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temporal = new TemporaryFolder();

    static File extraer(String instancia) throws Exception {
        // The folder name is the instance name up to its last dot, so "normal.xbrl" gives
        // xbrl/normal; a name with no dot would make substring(0, -1) throw.
        File salida = new File("xbrl", instancia.substring(0, instancia.lastIndexOf('.')));
        salida.mkdirs();
        // The instance is found on the test classpath, and the test expects 0 from a successful
        // extraction.
        assertEquals(0, (int) CONTALOCUtil.extraerXBRL(VisorCONTALOCTest.instancia(instancia).getPath()));
        return salida;
    }

    static Document leer(File salida, String seccion) throws Exception {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        // Parsing throws on malformed XML, so each call doubles as a well-formedness check.
        return fabrica.newDocumentBuilder().parse(new File(salida, seccion + ".xml"));
    }

    // Every section file of the model is written, is well formed and links an existing
    // stylesheet; every link of the index pages resolves to a file of the output.
    static void comprobarSalida(File salida, int secciones, String... paginas) throws Exception {
        // Matches only this exact processing instruction, with type before href and double quotes,
        // and captures the href.
        Pattern hoja = Pattern.compile("<\\?xml-stylesheet type=\"text/xsl\" href=\"([^\"]+)\"\\?>");
        // Only names ending in .xml are counted, so copied pages, stylesheets and images do not
        // change the total.
        File[] ficheros = salida.listFiles((d, nombre) -> nombre.endsWith(".xml"));
        assertEquals(secciones, ficheros.length);
        for (File fichero : ficheros) {
            Matcher m = hoja.matcher(new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8));
            assertTrue(fichero.getName(), m.find());
            // The href is resolved against the output folder, so a relative path such as
            // html/norm_bal_activo.xslt must exist under it.
            assertTrue(m.group(1), new File(salida, m.group(1)).isFile());
            leer(salida, fichero.getName().replace(".xml", ""));
        }
        // Only double-quoted href attributes written directly after "<a " are checked.
        Pattern enlace = Pattern.compile("<a href=\"([^\"]+)\"");
        for (String pagina : paginas) {
            Matcher m = enlace.matcher(new String(Files.readAllBytes(new File(salida, pagina).toPath()), StandardCharsets.UTF_8));
            int enlaces = 0;
            for (; m.find(); enlaces++)
                assertTrue(pagina + ": " + m.group(1), new File(salida, m.group(1)).isFile());
            // A page with no matching link fails, so an empty index cannot pass.
            assertTrue(pagina, enlaces > 0);
        }
    }

    static String transformar(File seccion) throws Exception {
        TransformerFactory fabrica = TransformerFactory.newInstance();
        // The stylesheet comes from the section's own xml-stylesheet instruction, with its href
        // resolved relative to the section file.
        Source hoja = fabrica.getAssociatedStylesheet(new StreamSource(seccion), null, null, null);
        StringWriter html = new StringWriter();
        fabrica.newTransformer(hoja).transform(new StreamSource(seccion), new StreamResult(html));
        return html.toString();
    }

    /**
     * Takes the i-th element with that namespace and local name in document order; a missing
     * element makes item(i) null and the call throws.
     */
    static String texto(Document documento, String espacio, String nombre, int i) {
        return documento.getElementsByTagNameNS(espacio, nombre).item(i).getTextContent().trim();
    }

    @Test
    public void extraeElModeloNormal() throws Exception {
        File salida = extraer("normal.xbrl");
        // Expects 63 section files for this model, and checks both index pages.
        comprobarSalida(salida, 63, "indice.html", "infoPres.html");

        // Copied twice: this year's balance and last year's
        Document balance = leer(salida, "norm_bal_activo");
        assertEquals(2, balance.getElementsByTagNameNS("urn:prueba:icel-bal-n", "Balance").getLength());
        // Index 1 is the second occurrence in document order, which lies in the second copy of the
        // balance.
        assertEquals("1000000.5", texto(balance, "urn:prueba:icel-bal-n", "ActivoNoCorriente", 1));
        // Inside the written wrapper, after the tables
        Document deudores = leer(salida, "norm_mem_OpNoPresTesDeu");
        Element envoltorio = (Element) deudores.getElementsByTagNameNS("urn:prueba:icel-mem-nptes",
                "InformacionOperacionesNoPresupuestariasTesoreria").item(0);
        assertEquals("2500.75", envoltorio.getElementsByTagNameNS("urn:prueba:icel-mem-nptes", "SaldoInicial").item(0).getTextContent());
        assertEquals("Alcaldía", texto(deudores, "urn:prueba:icel-tab", "Descripcion", 0));
        assertEquals("750000", texto(leer(salida, "norm_liqPre_Gast"), "urn:prueba:icel-liq", "CreditosIniciales", 0));

        String pagina = transformar(new File(salida, "norm_bal_activo.xml"));
        assertTrue(pagina, pagina.contains("Ayuntamiento de Villanueva"));
        // The stylesheet formats amounts with dots between thousands and a decimal comma, so
        // 1000000.5 appears as "1.000.000,50".
        assertTrue(pagina, pagina.contains("1.234.567,89") && pagina.contains("1.000.000,50"));
        assertTrue(pagina, pagina.contains("2022-12-31"));
    }

    @Test
    public void extraeElModeloSimplificado() throws Exception {
        File salida = extraer("simplificado.xbrl");
        comprobarSalida(salida, 59, "indice.html", "infoPres.html");

        assertEquals(2, leer(salida, "simp_bal_pasivo").getElementsByTagNameNS("urn:prueba:icel-bal-s", "Balance").getLength());
        String pagina = transformar(new File(salida, "simp_mem_OpNoPresTesDeu.xml"));
        assertTrue(pagina, pagina.contains("Ayuntamiento de Villarriba") && pagina.contains("2.500,75"));
    }

    @Test
    public void extraeElModeloBasicoDesdeISO88591() throws Exception {
        File salida = extraer("basico.xbrl");
        comprobarSalida(salida, 20, "indice.html");

        // The ISO-8859-1 source gives UTF-8 section files with its accents intact
        File ident = new File(salida, "bas_datos_ident.xml");
        String contenido = new String(Files.readAllBytes(ident.toPath()), StandardCharsets.UTF_8);
        // The declaration must be the first text of the file, with the encoding spelled in lower
        // case.
        assertTrue(contenido, contenido.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>"));
        assertTrue(contenido, contenido.contains("Ayuntamiento de Peñíscola del Río"));

        Document tesoreria = leer(salida, "bas_tes_infoTes");
        Element envoltorio = (Element) tesoreria.getElementsByTagNameNS("urn:prueba:icel-mem-tes", "TesoreriaGlobalBasico").item(0);
        assertEquals(1, envoltorio.getElementsByTagNameNS("urn:prueba:icel-mem-tes", "TesoreriaBasico").getLength());
        assertEquals("98765.4", texto(leer(salida, "bas_liq_liqPptoIng"), "urn:prueba:icel-liq", "PrevisionesIniciales", 0));
        String pagina = transformar(new File(salida, "bas_tes_infoTes.xml"));
        // The HTML written by the transform carries the accents as named character references, not
        // as raw characters.
        assertTrue(pagina, pagina.contains("Pe&ntilde;&iacute;scola") && pagina.contains("4.321,00"));
    }

    @Test
    public void unFicheroVacioDaError() throws Exception {
        File vacio = temporal.newFile("vacio.xbrl");
        // The output folder is created as extraer does, so the empty input is the only difference
        // from a successful run.
        new File("xbrl", "vacio").mkdirs();
        assertEquals(-1, (int) CONTALOCUtil.extraerXBRL(vacio.getPath()));
    }
}
