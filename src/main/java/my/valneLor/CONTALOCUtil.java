/*
 * Splits an XBRL instance file into many smaller XML files, one per report section, and writes
 * each into a folder named after the input file, with each file pointing to its own XSLT
 * stylesheet. extraerXBRL first reads the input's declared encoding and then the account model,
 * which is one of three variants picked by a namespace prefix on the root tag. It then runs a
 * fixed list of section extractions for that model and copies the matching HTML pages. Each
 * extraction rereads the whole input through a small tokenizer (nextLine and nextToken) that cuts
 * the text after every '>'. The skip and extract helpers walk those tokens, counting nesting
 * depth, and copy chosen tokens to the output writer. All helpers share the static reader, writer,
 * current line, token and eof fields, so calls must not overlap, and nextLine must run before
 * nextToken after a reader is opened.
 */
package my.valneLor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Scanner;

public class CONTALOCUtil {

	/**
	 * Shared scan state: br, currentLine, token and eof are reset or reassigned by each
	 * extraction, and out is the writer that every helper writes to.
	 */
	static File fin;
	static BufferedReader br;
	/**
	 * Set by nextLine or nextToken when input runs out, and it stops every scanning loop. Nothing
	 * but the explicit resets at the end of each extraction sets it back to false.
	 */
	static boolean eof;
	/**
	 * Unconsumed text of the input, always ending in the "\n" that nextLine appends; nextToken
	 * cuts tokens from its front.
	 */
	static String currentLine;
	static Writer out;
	static Scanner scanner;
	/**
	 * Current token: all text up to and including the next '>', with any whitespace or character
	 * data before the tag kept, so writing tokens in order rebuilds the input text.
	 */
	static String token;
	/**
	 * Charset used to decode the input. It must be set by extraerCodificacion before extraerModelo
	 * or any extraction opens a reader.
	 */
	static String codifEntrada;
	
	/**
	 * Returns 0 when the model's extraction list and page copies finish, and -1 when the model is
	 * not recognised or anything throws.
	 */
	static Integer extraerXBRL(String ruta) {
		try {
			Integer resultado = -1;    
			// Order matters: extraerModelo and every extraction decode the input with
			// codifEntrada, so it is filled first.
			codifEntrada = extraerCodificacion(ruta);
			// Prefix of the stylesheet href written into each section file, e.g.
			// "./html/norm_bal_activo.xslt".
			String carpetaHtml = "./html/";
			String modelo = extraerModelo(ruta);
		    // Only "Nor", "Sim" and "Bas" lead anywhere. extraerModelo returns "" when the input
		    // cannot be read with the declared charset, which falls through here and leaves
		    // resultado at -1.
		    if (modelo.equalsIgnoreCase("Nor")) {
				resultado = extraerNormal(ruta, carpetaHtml);
		    } else if (modelo.equalsIgnoreCase("Sim")) {
				resultado = extraerSimplificado(ruta, carpetaHtml);
		    } else if (modelo.equalsIgnoreCase("Bas")) {
				resultado = extraerBasico(ruta, carpetaHtml);
		    } 
		    return resultado;
		} catch (Exception e) {
			// Also catches runtime errors, e.g. the NullPointerException extraerCodificacion
			// raises on an empty input file, so callers only ever see 0 or -1.
			return -1;
		}
	}
	
	/**
	 * Writes one XML file per section of a "Nor" account into ./xbrl/<input name>/, then copies
	 * the index pages and the "norm" HTML folder. Each call below reopens and rescans the whole
	 * input from the top.
	 */
	static Integer extraerNormal(String ruta, String carpetaHtml) {

		String tipoCuenta = "contaloc-n:CuentaEntidadLocalNormal";

		try {
			// intro
			extraer(ruta, "icel-tab:Tablas", 1,											"norm_tablas_ClasOrg",											tipoCuenta, "",		carpetaHtml + "norm_tablas_ClasOrg.xslt");
			// Arguments are: tag to copy, how many consecutive copies, output name, account
			// wrapper tag, optional second block, stylesheet. Six table files reuse the same
			// "icel-tab:Tablas" element, and only the stylesheet differs.
			extraer(ruta, "icel-tab:Tablas", 1,											"norm_tablas_ClasEcoIng",										tipoCuenta, "",		carpetaHtml + "norm_tablas_ClasEcoIng.xslt");
			extraer(ruta, "icel-tab:Tablas", 1,											"norm_tablas_ClasProgGast",										tipoCuenta, "",		carpetaHtml + "norm_tablas_ClasProgGast.xslt");
			extraer(ruta, "icel-tab:Tablas", 1,											"norm_tablas_ClasEcoGast",										tipoCuenta, "",		carpetaHtml + "norm_tablas_ClasEcoGast.xslt");
			extraer(ruta, "icel-tab:Tablas", 1,											"norm_tablas_ConNoPres",										tipoCuenta, "",		carpetaHtml + "norm_tablas_ConNoPres.xslt");
			extraer(ruta, "icel-tab:Tablas", 1,											"norm_tablas_CuentCont",										tipoCuenta, "",		carpetaHtml + "norm_tablas_CuentCont.xslt");
			extraer(ruta, "contaloc-ident:IdentificacionCuenta", 1,						"norm_cabecera_ident",											tipoCuenta, "",		carpetaHtml + "norm_cabecera_ident.xslt");
			// Same identification element, three outputs; extraer always copies the identification
			// block too, so here the section and that block are the same element.
			extraer(ruta, "contaloc-ident:IdentificacionCuenta", 1,						"norm_datos_ident",												tipoCuenta, "",		carpetaHtml + "norm_datos_ident.xslt");
			extraer(ruta, "contaloc-ident:IdentificacionCuenta", 1,						"norm_datos_adic",												tipoCuenta, "",		carpetaHtml + "norm_datos_adic.xslt");
			// balance
			extraer(ruta, "icel-bal-n:Balance", 2,										"norm_bal_activo",												tipoCuenta, "",		carpetaHtml + "norm_bal_activo.xslt");
			// numRepeticiones 2 copies two consecutive Balance elements into the file, one after
			// the other; both the activo and pasivo outputs get the same pair.
			extraer(ruta, "icel-bal-n:Balance", 2,										"norm_bal_pasivo",												tipoCuenta, "",		carpetaHtml + "norm_bal_pasivo.xslt");
			// cuentas
			extraer(ruta, "icel-ctardo-n:CuentaResultadoEconomicoPatrimonial", 2,		"norm_cta_debe",												tipoCuenta, "",		carpetaHtml + "norm_cta_debe.xslt");
			extraer(ruta, "icel-ctardo-n:CuentaResultadoEconomicoPatrimonial", 2,		"norm_cta_haber",												tipoCuenta, "",		carpetaHtml + "norm_cta_haber.xslt");
			// presupuesto
			extraerBajoNodo(ruta, "icel-liq:EstadoLiquidacionPresupuesto", "icel-liq:LiquidacionPresupuestoGastos", 1, "",									"norm_liqPre_Gast",				tipoCuenta,															"icel-tab:Tablas",	carpetaHtml + "norm_liqPre_Gast.xslt");
			// The "icel-tab:Tablas" argument makes the output also carry the tables block, copied
			// right after the identification block and before the section.
			extraerBajoNodo(ruta, "icel-liq:EstadoLiquidacionPresupuesto", "icel-liq:LiquidacionPresupuestoIngresos", 1, "",								"norm_liqPre_Ing",				tipoCuenta,															"icel-tab:Tablas",	carpetaHtml + "norm_liqPre_Ing.xslt");
			extraerBajoNodo(ruta, "icel-liq:EstadoLiquidacionPresupuesto", "icel-liq:ResultadoPresupuestario", 1, "",										"norm_liqPre_Res",				tipoCuenta, 														"",					carpetaHtml + "norm_liqPre_Res.xslt");
			
			// memoria
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-org:Organizacion", 1, "",																									"norm_mem_org", 				tipoCuenta, 														"",					carpetaHtml + "norm_mem_org.xslt");
			// Here extraerBajoNodo copies one child section of Memoria rather than the whole
			// Memoria element; the wrapper argument is "", so the child is written without a
			// parent.
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-gest:GestionIndirectaServiciosPublicos", 1, "", 												"norm_mem_GestIndSerPub", 		tipoCuenta, 														"",					carpetaHtml + "norm_mem_GestIndSerPub.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-bas:BasesPresentacionCuentas", 1, "", 														"norm_mem_BasPresCuent", 		tipoCuenta, 														"",					carpetaHtml + "norm_mem_BasPresCuent.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-nval:NormasValoracion", 1, "", 															"norm_mem_NormVal", 			tipoCuenta, 														"",					carpetaHtml + "norm_mem_NormVal.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-invgral:InversionesDestinadasUsoGeneralGlobal", 1, "",											"norm_mem_InvDestUsoGen", 		tipoCuenta, 														"",					carpetaHtml + "norm_mem_InvDestUsoGen.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-inminm:InmovilizacionesInmateriales", 1, "",												"norm_mem_InmInmat", 			tipoCuenta, 														"",					carpetaHtml + "norm_mem_InmInmat.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-inmmat:InmovilizacionesMaterialesGlobalNormal", 1, "",											"norm_mem_InmMat", 				tipoCuenta, 														"",					carpetaHtml + "norm_mem_InmMat.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-invgest:InversionesGestionadas", 1, "",													"norm_mem_InvGest", 			tipoCuenta, 														"",					carpetaHtml + "norm_mem_InvGest.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-patpub:PatrimonioPublicoSuelo", 1, "",													"norm_mem_PatrPublSuel", 		tipoCuenta, 														"",					carpetaHtml + "norm_mem_PatrPublSuel.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-invfin:InversionesFinancierasGlobalNormal", 1, "",										"norm_mem_InvFin", 				tipoCuenta, 														"",					carpetaHtml + "norm_mem_InvFin.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-exist:Existencias", 1, "",																"norm_mem_Exist", 				tipoCuenta, 														"",					carpetaHtml + "norm_mem_Exist.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-tes:TesoreriaGlobal", 1, "",																"norm_mem_Tes", 				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_Tes.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-fond:FondosPropios", 1, "",																"norm_mem_FondProp", 			tipoCuenta, 														"",					carpetaHtml + "norm_mem_FondProp.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-end:PasivosFinancierosNormal", 1, "",														"norm_mem_InfEnd_PasFin", 		tipoCuenta, 														"",					carpetaHtml + "norm_mem_InfEnd_PasFin.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-end:OperacionesIntercambioFinancieroNormal", 1, "",										"norm_mem_InfEnd_OpInFin", 		tipoCuenta, 														"",					carpetaHtml + "norm_mem_InfEnd_OpInFin.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-end:Avales", 1, "",																		"norm_mem_InfEnd_AvCon", 		tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfEnd_AvCon.xslt");
			// The fifth argument names a wrapper element: "<...Normal>" is written before the
			// copied section and its closing tag after it, in place of the parent element in the
			// input, which is skipped.
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-admrec:DesarrolloProcesoGestionRecursosAdministrados", 1, "icel-mem-admrec:InformacionOperacionesAdministracionRecursosNormal", 							"norm_mem_InfoOpAdminRecOtrEntPubGestRec", 															tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoOpAdminRecOtrEntPubGestRec.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-admrec:DesarrolloDevolucionesRecursos", 1, "icel-mem-admrec:InformacionOperacionesAdministracionRecursosNormal", 								"norm_mem_InfoOpAdminRecOtrEntPubDevIng", 																tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoOpAdminRecOtrEntPubDevIng.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-admrec:ObligacionesDerivadasGestionRecursos", 1, "icel-mem-admrec:InformacionOperacionesAdministracionRecursosNormal", 							"norm_mem_InfoOpAdminRecOtrEntPubObDerGes", 															tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoOpAdminRecOtrEntPubObDerGes.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-admrec:CuentasCorrientesRecursos", 1, "icel-mem-admrec:InformacionOperacionesAdministracionRecursosNormal", 									"norm_mem_InfoOpAdminRecOtrEntPubCCOtrEnt", 															tipoCuenta, 														"",					carpetaHtml + "norm_mem_InfoOpAdminRecOtrEntPubCCOtrEnt.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-nptes:OperacionesNPTesoreriaDeudores", 1, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreria",					"norm_mem_OpNoPresTesDeu", 																				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_OpNoPresTesDeu.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-nptes:OperacionesNPTesoreriaAcreedores", 1, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreria",					"norm_mem_OpNoPresTesAcr", 																				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_OpNoPresTesAcr.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-nptes:CobrosPendientesAplicacion", 1, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreria",						"norm_mem_OpNoPresTesParpenAplCob", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_OpNoPresTesParpenAplCob.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-nptes:PagosPendientesAplicacion", 1, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreria",						"norm_mem_OpNoPresTesParpenAplPag", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_OpNoPresTesParpenAplPag.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-inggast:IngresosGastosNormal", 1, "",														"norm_mem_IngYGast", 																					tipoCuenta, 														"",					carpetaHtml + "norm_mem_IngYGast.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-valdep:InformacionValoresRecibidosDeposito", 1, "",										"norm_mem_InfoValRecDep", 																				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoValRecDep.xslt");
			// Two consecutive CuadroFinanciacion elements are copied. In the input they must
			// follow each other, since the second copy starts right after the first one closes.
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-men-cuadfin:CuadroFinanciacion", 2, "",														"norm_mem_CuadFin", 																					tipoCuenta, 														"",					carpetaHtml + "norm_mem_CuadFin.xslt");
			// Four outputs copy the same PresupuestoCorrienteGastosNormal element with the same
			// wrapper; they differ only in file name and stylesheet.
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:PresupuestoCorrienteGastosNormal", 1, "icel-mem-infpre:PresupuestoCorrienteNormal",				"norm_mem_InfoPresEjCorrGastModCred", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoPresEjCorrGastModCred.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:PresupuestoCorrienteGastosNormal", 1, "icel-mem-infpre:PresupuestoCorrienteNormal",				"norm_mem_InfoPresEjCorrGastRemCred", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoPresEjCorrGastRemCred.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:PresupuestoCorrienteGastosNormal", 1, "icel-mem-infpre:PresupuestoCorrienteNormal",				"norm_mem_InfoPresEjCorrGastEjProyGast", 																tipoCuenta,															"",					carpetaHtml + "norm_mem_InfoPresEjCorrGastEjProyGast.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:PresupuestoCorrienteGastosNormal", 1, "icel-mem-infpre:PresupuestoCorrienteNormal",				"norm_mem_InfoPresEjCorrGastAcrOpPendAplPre", 															tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoPresEjCorrGastAcrOpPendAplPre.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:PresupuestoCorrienteIngresosNormal", 1, "icel-mem-infpre:PresupuestoCorrienteNormal",				"norm_mem_InfoPresEjCorrIngProcGest", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoPresEjCorrIngProcGest.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:PresupuestoCorrienteIngresosNormal", 1, "icel-mem-infpre:PresupuestoCorrienteNormal",				"norm_mem_InfoPresEjCorrIngDevIng", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoPresEjCorrIngDevIng.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:PresupuestoCorrienteIngresosNormal", 1, "icel-mem-infpre:PresupuestoCorrienteNormal",				"norm_mem_InfoPresEjCorrIngCompIng", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoPresEjCorrIngCompIng.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:ObligacionesPresupuestosCerrados", 1, "icel-mem-infpre:PresupuestosCerradosNormal",					"norm_mem_InfoPresEjCerOblPreCer", 																		tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoPresEjCerOblPreCer.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:PresupuestosCerradosDerechos", 1, "icel-mem-infpre:PresupuestosCerradosNormal",							"norm_mem_InfoPresEjCerDerPresCer", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoPresEjCerDerPresCer.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:VariacionResultadosPresupuestarios", 1, "icel-mem-infpre:PresupuestosCerradosNormal",				"norm_mem_InfoPresEjCervarResPreEjAnt", 																tipoCuenta, 														"",					carpetaHtml + "norm_mem_InfoPresEjCervarResPreEjAnt.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:EjerciciosPosterioresNormal", 1, "",												"norm_mem_InfoPresEjPos", 																				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoPresEjPos.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:GastosFinanciacionAfectadaNormal", 1, "",											"norm_mem_InfoPresGastFinAfecIdGast", 																	tipoCuenta, 														"",					carpetaHtml + "norm_mem_InfoPresGastFinAfecIdGast.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:GastosFinanciacionAfectadaNormal", 1, "",											"norm_mem_InfoPresGastFinAfecDesFin", 																	tipoCuenta, 														"",					carpetaHtml + "norm_mem_InfoPresGastFinAfecDesFin.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:GastosFinanciacionAfectadaNormal", 1, "",											"norm_mem_InfoPresGastFinAfecInfoUniGast", 																tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "norm_mem_InfoPresGastFinAfecInfoUniGast.xslt");
			// As with CuadroFinanciacion, two consecutive RemanenteTesoreria elements go into one
			// file.
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-infpre:RemanenteTesoreria", 2, "",														"norm_mem_InfoPresRemTes", 																				tipoCuenta, 														"",					carpetaHtml + "norm_mem_InfoPresRemTes.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-ind:IndicadoresFinancierosYPatrimoniales", 1, "",										"norm_mem_IndFinYPatr", 			tipoCuenta, 														"",					carpetaHtml + "norm_mem_IndFinYPatr.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-ind:IndicadoresPresupuestarios", 1, "",													"norm_mem_IndPres", 				tipoCuenta, 														"",					carpetaHtml + "norm_mem_IndPres.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-ind:IndicadoresGestion", 1, "",															"norm_mem_IndGest", 				tipoCuenta, 														"",					carpetaHtml + "norm_mem_IndGest.xslt");
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-apc:AcontecimientosPosterioresCierre", 1, "",												"norm_mem_AconPostCierr", 			tipoCuenta, 														"",					carpetaHtml + "norm_mem_AconPostCierr.xslt");
			// Last Memoria section; Balance de comprobación gets the tables block as well.
			extraerBajoNodo(ruta, "icel-mem-n:Memoria", "icel-mem-balcomp:BalanceComprobacion", 1, "",														"norm_mem_BalComp",					tipoCuenta,															"icel-tab:Tablas",	carpetaHtml + "norm_mem_BalComp.xslt");
			
			// INDICE
			String carpetaXbrl = "." + File.separator + "xbrl" + ruta.substring(ruta.lastIndexOf(File.separator), ruta.lastIndexOf(".")); 
			// carpetaXbrl is built as in extraer: ruta "/datos/cuenta.xbrl" gives "./xbrl/cuenta",
			// the text between the last separator and the last dot, separator included. The index
			// template for this model is passed to VisorCONTALOC.copiar with indice.html in that
			// folder as target.
			VisorCONTALOC.copiar(new File("." + File.separator + "html" + File.separator + "indiceNormal.html"), new File(carpetaXbrl + File.separator + "indice.html"));
			VisorCONTALOC.copiar(new File("." + File.separator + "html" + File.separator + "infoPresNormal.html"), new File(carpetaXbrl + File.separator + "infoPres.html"));
			
			// Copies the model's HTML folder to an "html" subfolder of the output. If the source
			// folder is missing, copy throws and the method returns -1 even though every section
			// file was already written.
			copyDirectory(new File("." + File.separator + "html" + File.separator + "norm"), new File(carpetaXbrl + File.separator + "html"));
			
		    // Reached even when single sections failed, since extraer and extraerBajoNodo swallow
		    // IOExceptions; 0 means the list ran through, not that every file exists.
		    return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Same flow as extraerNormal for a "Sim" account: sections from the simplified element names,
	 * then the simplified index pages and the "simp" HTML folder.
	 */
	static Integer extraerSimplificado(String ruta, String carpetaHtml) {

		// Wrapper element of the simplified account. Everything before it is copied into each
		// output, and the output resumes after its closing tag.
		String tipoCuenta = "contaloc-s:CuentaEntidadLocalSimplificado";
		
		try {
			// intro
			extraer(ruta, "icel-tab:Tablas", 1,											"simp_tablas_ClasOrg",											tipoCuenta, "",		carpetaHtml + "simp_tablas_ClasOrg.xslt");
			extraer(ruta, "icel-tab:Tablas", 1,											"simp_tablas_ClasEcoIng",										tipoCuenta, "",		carpetaHtml + "simp_tablas_ClasEcoIng.xslt");
			extraer(ruta, "icel-tab:Tablas", 1,											"simp_tablas_ClasProgGast",										tipoCuenta, "",		carpetaHtml + "simp_tablas_ClasProgGast.xslt");
			extraer(ruta, "icel-tab:Tablas", 1,											"simp_tablas_ClasEcoGast",										tipoCuenta, "",		carpetaHtml + "simp_tablas_ClasEcoGast.xslt");
			extraer(ruta, "icel-tab:Tablas", 1,											"simp_tablas_ConNoPres",										tipoCuenta, "",		carpetaHtml + "simp_tablas_ConNoPres.xslt");
			extraer(ruta, "icel-tab:Tablas", 1,											"simp_tablas_CuentCont",										tipoCuenta, "",		carpetaHtml + "simp_tablas_CuentCont.xslt");
			extraer(ruta, "contaloc-ident:IdentificacionCuenta", 1,						"simp_cabecera_ident",											tipoCuenta, "",		carpetaHtml + "simp_cabecera_ident.xslt");
			extraer(ruta, "contaloc-ident:IdentificacionCuenta", 1,						"simp_datos_ident",												tipoCuenta, "",		carpetaHtml + "simp_datos_ident.xslt");
			extraer(ruta, "contaloc-ident:IdentificacionCuenta", 1,						"simp_datos_adic",												tipoCuenta, "",		carpetaHtml + "simp_datos_adic.xslt");
			// Balance
			extraer(ruta, "icel-bal-s:Balance", 2,										"simp_bal_activo",												tipoCuenta, "",		carpetaHtml + "simp_bal_activo.xslt");
			extraer(ruta, "icel-bal-s:Balance", 2,										"simp_bal_pasivo",												tipoCuenta, "",		carpetaHtml + "simp_bal_pasivo.xslt");
			// Cuentas
			extraer(ruta, "icel-ctardo-s:CuentaResultadoEconomicoPatrimonial", 2,		"simp_cta_debe",												tipoCuenta, "",		carpetaHtml + "simp_cta_debe.xslt");
			extraer(ruta, "icel-ctardo-s:CuentaResultadoEconomicoPatrimonial", 2,		"simp_cta_haber",												tipoCuenta, "",		carpetaHtml + "simp_cta_haber.xslt");
			// Presupuesto
			extraerBajoNodo(ruta, "icel-liq:EstadoLiquidacionPresupuesto", "icel-liq:LiquidacionPresupuestoGastos", 1, "",									"simp_liqPre_Gast",				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_liqPre_Gast.xslt");
			extraerBajoNodo(ruta, "icel-liq:EstadoLiquidacionPresupuesto", "icel-liq:LiquidacionPresupuestoIngresos", 1, "",								"simp_liqPre_Ing",				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_liqPre_Ing.xslt");
			extraerBajoNodo(ruta, "icel-liq:EstadoLiquidacionPresupuesto", "icel-liq:ResultadoPresupuestario", 1, "",										"simp_liqPre_Res",				tipoCuenta, 														"",					carpetaHtml + "simp_liqPre_Res.xslt");
			
			// memoria
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-org:Organizacion", 1, "",																							"simp_mem_org", 				tipoCuenta, 														"",					carpetaHtml + "simp_mem_org.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-gest:GestionIndirectaServiciosPublicos", 1, "", 										"simp_mem_GestIndSerPub", 		tipoCuenta, 														"",					carpetaHtml + "simp_mem_GestIndSerPub.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-bas:BasesPresentacionCuentas", 1, "", 													"simp_mem_BasPresCuent", 		tipoCuenta, 														"",					carpetaHtml + "simp_mem_BasPresCuent.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-nval:NormasValoracion", 1, "", 														"simp_mem_NormVal", 			tipoCuenta, 														"",					carpetaHtml + "simp_mem_NormVal.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-invgral:InversionesDestinadasUsoGeneralGlobal", 1, "",									"simp_mem_InvDestUsoGen", 		tipoCuenta, 														"",					carpetaHtml + "simp_mem_InvDestUsoGen.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-inminm:InmovilizacionesInmateriales", 1, "",											"simp_mem_InmInmat", 			tipoCuenta, 														"",					carpetaHtml + "simp_mem_InmInmat.xslt");
			// Several memoria sections use a "...Simplificado" element name, so these calls are
			// not interchangeable with the normal-model list.
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-inmmat:InmovilizacionesMaterialesGlobalSimplificado", 1, "",										"simp_mem_InmMat", 				tipoCuenta, 														"",					carpetaHtml + "simp_mem_InmMat.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-invgest:InversionesGestionadas", 1, "",												"simp_mem_InvGest", 			tipoCuenta, 														"",					carpetaHtml + "simp_mem_InvGest.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-patpub:PatrimonioPublicoSuelo", 1, "",												"simp_mem_PatrPublSuel", 		tipoCuenta, 														"",					carpetaHtml + "simp_mem_PatrPublSuel.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-invfin:InversionesFinancierasGlobalSimplificado", 1, "",								"simp_mem_InvFin", 				tipoCuenta, 														"",					carpetaHtml + "simp_mem_InvFin.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-exist:Existencias", 1, "",															"simp_mem_Exist", 				tipoCuenta, 														"",					carpetaHtml + "simp_mem_Exist.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-tes:TesoreriaGlobal", 1, "",															"simp_mem_Tes", 				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_Tes.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-fond:FondosPropios", 1, "",															"simp_mem_FondProp", 			tipoCuenta, 														"",					carpetaHtml + "simp_mem_FondProp.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-end:PasivosFinancierosSimplificado", 1, "",											"simp_mem_InfEnd_PasFin", 		tipoCuenta, 														"",					carpetaHtml + "simp_mem_InfEnd_PasFin.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-end:OperacionesIntercambioFinancieroSimplificado", 1, "",							"simp_mem_InfEnd_OpInFin", 		tipoCuenta, 														"",					carpetaHtml + "simp_mem_InfEnd_OpInFin.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-end:Avales", 1, "",																	"simp_mem_InfEnd_AvCon", 		tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfEnd_AvCon.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-admrec:DesarrolloProcesoGestionRecursosAdministrados", 1, "icel-mem-admrec:InformacionOperacionesAdministracionRecursosSimplificado", 	"simp_mem_InfoOpAdminRecOtrEntPubGestRec", 															tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoOpAdminRecOtrEntPubGestRec.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-admrec:DesarrolloDevolucionesRecursos", 1, "icel-mem-admrec:InformacionOperacionesAdministracionRecursosSimplificado", 						"simp_mem_InfoOpAdminRecOtrEntPubDevIng", 																tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoOpAdminRecOtrEntPubDevIng.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-admrec:ObligacionesDerivadasGestionRecursos", 1, "icel-mem-admrec:InformacionOperacionesAdministracionRecursosSimplificado", 				"simp_mem_InfoOpAdminRecOtrEntPubObDerGes", 															tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoOpAdminRecOtrEntPubObDerGes.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-admrec:CuentasCorrientesRecursos", 1, "icel-mem-admrec:InformacionOperacionesAdministracionRecursosSimplificado", 							"simp_mem_InfoOpAdminRecOtrEntPubCCOtrEnt", 															tipoCuenta, 														"",					carpetaHtml + "simp_mem_InfoOpAdminRecOtrEntPubCCOtrEnt.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-nptes:OperacionesNPTesoreriaDeudores", 1, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreria",			"simp_mem_OpNoPresTesDeu", 																				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_OpNoPresTesDeu.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-nptes:OperacionesNPTesoreriaAcreedores", 1, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreria",			"simp_mem_OpNoPresTesAcr", 																				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_OpNoPresTesAcr.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-nptes:CobrosPendientesAplicacion", 1, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreria",				"simp_mem_OpNoPresTesParpenAplCob", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_OpNoPresTesParpenAplCob.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-nptes:PagosPendientesAplicacion", 1, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreria",				"simp_mem_OpNoPresTesParpenAplPag", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_OpNoPresTesParpenAplPag.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-inggast:IngresosGastosSimplificado", 1, "",											"simp_mem_IngYGast", 																					tipoCuenta, 														"",					carpetaHtml + "simp_mem_IngYGast.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-valdep:InformacionValoresRecibidosDeposito", 1, "",									"simp_mem_InfoValRecDep", 																				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoValRecDep.xslt");
			// The wrapper here is PresupuestoCorrienteSimplificado, so the stylesheets see the
			// section under that element name.
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:PresupuestoCorrienteGastosSimplificado", 1, "icel-mem-infpre:PresupuestoCorrienteSimplificado",					"simp_mem_InfoPresEjCorrGastModCred", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoPresEjCorrGastModCred.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:PresupuestoCorrienteGastosSimplificado", 1, "icel-mem-infpre:PresupuestoCorrienteSimplificado",					"simp_mem_InfoPresEjCorrGastRemCred", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoPresEjCorrGastRemCred.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:PresupuestoCorrienteGastosSimplificado", 1, "icel-mem-infpre:PresupuestoCorrienteSimplificado",					"simp_mem_InfoPresEjCorrGastEjProyGast", 																tipoCuenta,															"",					carpetaHtml + "simp_mem_InfoPresEjCorrGastEjProyGast.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:PresupuestoCorrienteGastosSimplificado", 1, "icel-mem-infpre:PresupuestoCorrienteSimplificado",					"simp_mem_InfoPresEjCorrGastAcrOpPendAplPre", 															tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoPresEjCorrGastAcrOpPendAplPre.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:PresupuestoCorrienteIngresosSimplificado", 1, "icel-mem-infpre:PresupuestoCorrienteSimplificado",					"simp_mem_InfoPresEjCorrIngProcGest", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoPresEjCorrIngProcGest.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:PresupuestoCorrienteIngresosSimplificado", 1, "icel-mem-infpre:PresupuestoCorrienteSimplificado",					"simp_mem_InfoPresEjCorrIngDevIng", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoPresEjCorrIngDevIng.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:ObligacionesPresupuestosCerrados", 1, "icel-mem-infpre:PresupuestosCerradosSimplificado",							"simp_mem_InfoPresEjCerOblPreCer", 																		tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoPresEjCerOblPreCer.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:PresupuestosCerradosDerechos", 1, "icel-mem-infpre:PresupuestosCerradosSimplificado",								"simp_mem_InfoPresEjCerDerPresCer", 																	tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoPresEjCerDerPresCer.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:EjerciciosPosterioresSimplificado", 1, "",										"simp_mem_InfoPresEjPos", 																				tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoPresEjPos.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:GastosFinanciacionAfectadaSimplificado", 1, "",								"simp_mem_InfoPresGastFinAfecIdGast", 																	tipoCuenta, 														"",					carpetaHtml + "simp_mem_InfoPresGastFinAfecIdGast.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:GastosFinanciacionAfectadaSimplificado", 1, "",								"simp_mem_InfoPresGastFinAfecDesFin", 																	tipoCuenta, 														"",					carpetaHtml + "simp_mem_InfoPresGastFinAfecDesFin.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:GastosFinanciacionAfectadaSimplificado", 1, "",								"simp_mem_InfoPresGastFinAfecInfoUniGast", 																tipoCuenta, 														"icel-tab:Tablas",	carpetaHtml + "simp_mem_InfoPresGastFinAfecInfoUniGast.xslt");
			// Two consecutive RemanenteTesoreria elements, as in the normal model.
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-infpre:RemanenteTesoreria", 2, "",													"simp_mem_InfoPresRemTes", 																				tipoCuenta, 														"",					carpetaHtml + "simp_mem_InfoPresRemTes.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-ind:IndicadoresFinancierosYPatrimoniales", 1, "",										"simp_mem_IndFinYPatr", 			tipoCuenta, 														"",					carpetaHtml + "simp_mem_IndFinYPatr.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-ind:IndicadoresPresupuestarios", 1, "",												"simp_mem_IndPres", 				tipoCuenta, 														"",					carpetaHtml + "simp_mem_IndPres.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-apc:AcontecimientosPosterioresCierre", 1, "",											"simp_mem_AconPostCierr", 			tipoCuenta, 														"",					carpetaHtml + "simp_mem_AconPostCierr.xslt");
			extraerBajoNodo(ruta, "icel-mem-s:Memoria", "icel-mem-balcomp:BalanceComprobacion", 1, "",													"simp_mem_BalComp",					tipoCuenta,															"icel-tab:Tablas",	carpetaHtml + "simp_mem_BalComp.xslt");
			
			// INDICE
			String carpetaXbrl = "." + File.separator + "xbrl" + ruta.substring(ruta.lastIndexOf(File.separator), ruta.lastIndexOf(".")); 
			// Same output folder derivation as in extraerNormal; the simplified index and budget
			// pages are the templates passed here.
			VisorCONTALOC.copiar(new File("." + File.separator + "html" + File.separator + "indiceSimplificado.html"), new File(carpetaXbrl + File.separator + "indice.html"));
			VisorCONTALOC.copiar(new File("." + File.separator + "html" + File.separator + "infoPresSimplificado.html"), new File(carpetaXbrl + File.separator + "infoPres.html"));

			copyDirectory(new File("." + File.separator + "html" + File.separator + "simp"), new File(carpetaXbrl + File.separator + "html"));
			
		    return 0;
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * Extraction list for a "Bas" account, which is also the fallback model chosen by
	 * extraerModelo whenever the root tag names neither of the other two prefixes.
	 */
	static Integer extraerBasico(String ruta, String carpetaHtml) {

		// Wrapper element of the basic account; the tail of the input after its closing tag is
		// copied into every output.
		String tipoCuenta = "contaloc-b:CuentaEntidadLocalBasico";
		
		try {

			// intro
			extraer(ruta, "icel-tab:TablasBasico", 1,								"bas_tablas_ClasEcoIng",										tipoCuenta, "",		carpetaHtml + "bas_tablas_ClasEcoIng.xslt");
			// Basic tables live in "icel-tab:TablasBasico", and there is no organic-classification
			// table in this list.
			extraer(ruta, "icel-tab:TablasBasico", 1,								"bas_tablas_ClasProgGast",										tipoCuenta, "",		carpetaHtml + "bas_tablas_ClasProgGast.xslt");
			extraer(ruta, "icel-tab:TablasBasico", 1,								"bas_tablas_ClasEcoGast",										tipoCuenta, "",		carpetaHtml + "bas_tablas_ClasEcoGast.xslt");
			extraer(ruta, "contaloc-ident:IdentificacionCuenta", 1,					"bas_cabecera_ident",											tipoCuenta, "",		carpetaHtml + "bas_cabecera_ident.xslt");
			extraer(ruta, "contaloc-ident:IdentificacionCuenta", 1,					"bas_datos_ident",												tipoCuenta, "",		carpetaHtml + "bas_datos_ident.xslt");
			extraer(ruta, "contaloc-ident:IdentificacionCuenta", 1,					"bas_datos_adic",												tipoCuenta, "",		carpetaHtml + "bas_datos_adic.xslt");
			// The basic liquidación sections carry "icel-tab:TablasBasico" as the second block,
			// not "icel-tab:Tablas".
			extraerBajoNodo(ruta, "icel-liq:EstadoLiquidacionPresupuestoBasico", "icel-liq:LiquidacionPresupuestoIngresosBasico", 1, "",			"bas_liq_liqPptoIng",			tipoCuenta, 														"icel-tab:TablasBasico",	carpetaHtml + "bas_liq_liqPptoIng.xslt");
			extraerBajoNodo(ruta, "icel-liq:EstadoLiquidacionPresupuestoBasico", "icel-liq:LiquidacionPresupuestoGastosBasico", 1, "",				"bas_liq_liqPptoGast",			tipoCuenta, 														"icel-tab:TablasBasico",	carpetaHtml + "bas_liq_liqPptoGast.xslt");
			extraerBajoNodo(ruta, "icel-liq:EstadoLiquidacionPresupuestoBasico", "icel-liq:ResultadoPresupuestarioBasico", 1, "",					"bas_liq_resPres",				tipoCuenta, 														"",							carpetaHtml + "bas_liq_resPres.xslt");
			// Sections under InformacionPresupuestariaBasico are each written alone, without a
			// wrapper element.
			extraerBajoNodo(ruta, "icel-mem-infpre:InformacionPresupuestariaBasico", "icel-mem-infpre:DevolucionesIngresosBasico", 1, "",				"bas_ejec_devIng",				tipoCuenta, 														"icel-tab:TablasBasico",	carpetaHtml + "bas_ejec_devIng.xslt");
			extraerBajoNodo(ruta, "icel-mem-infpre:InformacionPresupuestariaBasico", "icel-mem-infpre:ObligacionesPresupuestosCerradosBasico", 1, "",	"bas_ejec_oblPresCer",			tipoCuenta, 														"",							carpetaHtml + "bas_ejec_oblPresCer.xslt");
			extraerBajoNodo(ruta, "icel-mem-infpre:InformacionPresupuestariaBasico", "icel-mem-infpre:DerechosACobrarPresupuestosCerradosBasico", 1, "",	"bas_ejec_derCobPresCer",	tipoCuenta, 														"",							carpetaHtml + "bas_ejec_derCobPresCer.xslt");
			extraerBajoNodo(ruta, "icel-mem-infpre:InformacionPresupuestariaBasico", "icel-mem-infpre:CompromisosGastoPresupuestosEjerciciosPosterioresBasico", 1, "",	"bas_ejec_compPptoEjPos",	tipoCuenta, "icel-tab:TablasBasico",	carpetaHtml + "bas_ejec_compPptoEjPos.xslt");
			extraerBajoNodo(ruta, "icel-mem-infpre:InformacionPresupuestariaBasico", "icel-mem-infpre:RecursosAfectadosBasico", 1, "",				"bas_ejec_recAfect",			tipoCuenta, 														"",							carpetaHtml + "bas_ejec_recAfect.xslt");
			extraerBajoNodo(ruta, "icel-mem-infpre:InformacionPresupuestariaBasico", "icel-mem-infpre:RemanenteTesoreriaBasico", 1, "",					"bas_ejec_remTes",				tipoCuenta, 														"",							carpetaHtml + "bas_ejec_remTes.xslt");
			// The wrapper here has the same name as the parent element, so the output looks like
			// the input parent holding just this one child.
			extraerBajoNodo(ruta, "icel-mem-tes:TesoreriaGlobalBasico", "icel-mem-tes:TesoreriaBasico", 1, "icel-mem-tes:TesoreriaGlobalBasico",				"bas_tes_infoTes",				tipoCuenta, 														"",							carpetaHtml + "bas_tes_infoTes.xslt");
			extraerBajoNodo(ruta, "icel-mem-tes:TesoreriaGlobalBasico", "icel-mem-tes:EstadoConciliacionBancaria", 1, "icel-mem-tes:TesoreriaGlobalBasico",		"bas_tes_estConcBanc",			tipoCuenta, 														"",							carpetaHtml + "bas_tes_estConcBanc.xslt");
			// Endeudamiento is copied as a whole element with extraer, not as a child section.
			extraer(ruta, "icel-mem-end:EndeudamientoBasico", 1,																													"bas_end_infoEnd",				tipoCuenta, "", carpetaHtml + "bas_end_infoEnd.xslt");
			// Both non-budget operation sections are wrapped in their original parent name, each
			// into its own file.
			extraerBajoNodo(ruta, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreriaBasico", "icel-mem-nptes:OperacionesNoPresupuestariasDeudorasBasico", 1, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreriaBasico", "bas_onp_onpDeud",	tipoCuenta, "",	carpetaHtml + "bas_onp_onpDeud.xslt");
			extraerBajoNodo(ruta, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreriaBasico", "icel-mem-nptes:OperacionesNoPresupuestariasAcreedorasBasico", 1, "icel-mem-nptes:InformacionOperacionesNoPresupuestariasTesoreriaBasico", "bas_onp_onpAcr",	tipoCuenta, "",	carpetaHtml + "bas_onp_onpAcr.xslt");
			
			// INDICE
			String carpetaXbrl = "." + File.separator + "xbrl" + ruta.substring(ruta.lastIndexOf(File.separator), ruta.lastIndexOf(".")); 
			// Only the index template is passed for the basic model; there is no infoPres page.
			VisorCONTALOC.copiar(new File("." + File.separator + "html" + File.separator + "indiceBasico.html"), new File(carpetaXbrl + File.separator + "indice.html"));
			
			// Copies the "bas" HTML folder into the output's "html" subfolder; a failure here
			// makes the method return -1.
			copyDirectory(new File("." + File.separator + "html" + File.separator + "bas"), new File(carpetaXbrl + File.separator + "html"));
			
		    return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	
	

	/**
	 * Writes one section file: the output declaration and stylesheet, then everything from the
	 * root start tag up to the account wrapper, the identification block, an optional second
	 * block, numRepeticiones copies of etiqueta, the input tail after the wrapper, and a closing
	 * root tag.
	 */
	static void extraer(String rutaFichero, String etiqueta, int numRepeticiones, String nombreFichero, String etiquetaOrigen, String etiquetaOrigen2, String ficheroXslt) {
		try {
			
			// Output goes to ./xbrl/<input base name>/<nombreFichero>.xml, e.g.
			// "/datos/cuenta.xbrl" with "norm_bal_activo" gives
			// "./xbrl/cuenta/norm_bal_activo.xml". The folder must already exist, or
			// FileOutputStream throws and the section is skipped.
			String rutaFicheroEscritura = "." + File.separator + "xbrl" + rutaFichero.substring(rutaFichero.lastIndexOf(File.separator), rutaFichero.lastIndexOf(".")) + File.separator + nombreFichero + ".xml"; 

			// Lectura del fichero XBRL
		    FileInputStream fis = new FileInputStream(rutaFichero);
		    // Decodes with codifEntrada from extraerCodificacion; an unsupported name throws an
		    // IOException here and the section is skipped.
		    InputStreamReader isr = new InputStreamReader(fis, codifEntrada);
		    br = new BufferedReader(isr);
		    
			// Output is always UTF-8 whatever the input charset, which is why a fresh declaration
			// is written and the input's own declaration is skipped further down.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(rutaFicheroEscritura), "UTF8"));
		    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		    // The href is the ficheroXslt string exactly as passed, e.g.
		    // "./html/norm_bal_activo.xslt".
		    out.write("<?xml-stylesheet type=\"text/xsl\" href=\"" + ficheroXslt + "\"?>");

		    // Primes currentLine; nextToken reads currentLine, and on a fresh reader it would
		    // otherwise start from the previous extraction's leftover text.
		    nextLine();
		    nextToken();
		    
		    // Discards every token before the root start tag, including the input's XML
		    // declaration, and stops on the root tag token itself.
		    skipUntilTag("xbrli:xbrl");
		    
		    // Writes the root start tag and everything after it up to, but not including, the
		    // account wrapper's start tag.
		    extractUntilTag(etiquetaOrigen);
		    
		    // Moves to the identification start tag wherever it sits; what lies between the
		    // wrapper start and it is not written.
		    skipUntilTagStart("contaloc-ident:IdentificacionCuenta");
		    extractTag("contaloc-ident:IdentificacionCuenta");
		    
		    // An empty etiquetaOrigen2 means no second block. When set, that block must come after
		    // the identification block in the input, because scanning only moves forward.
		    if(!etiquetaOrigen2.equals("")) {
			    skipUntilTagStart(etiquetaOrigen2);
			    extractTag(etiquetaOrigen2);
		    }
		    
		    // The section must follow the blocks above in the input. If it is missing, the scan
		    // reaches eof and the later steps write nothing more than the closing root tag.
		    skipUntilTagStart(etiqueta);
			for(int i=1; i<=numRepeticiones; i++)
			    extractTag(etiqueta);
			
		    // Skips the rest of the wrapper's contents up to its closing tag; the token stays on
		    // that closing tag.
		    skipUntilTag("/" + etiquetaOrigen);
		    // Steps past the wrapper's closing tag so it is not written by the next step.
		    nextToken();
		    
		    // Copies the input after the account wrapper up to, but not including, the root
		    // closing tag.
		    extractUntilTag("/xbrli:xbrl");
		    
		    // Written by hand because extractUntilTag stops before the root closing token; any
		    // text before it in that token is dropped.
		    out.write("\n" + "</xbrli:xbrl>");
		    
		    // eof is static and only set to true by the readers, so it must be cleared or the next
		    // extraction's loops would stop at once.
		    eof = false;

		} catch (IOException e) {
			// Only IOExceptions end here, and the file is simply not finished. Runtime errors,
			// e.g. a ruta without a separator or dot making substring fail, leave after the
			// finally block and make the caller return -1.
			return;
		} finally {
			// Closed also when the section can't be written, so no handle is left open.
			try { out.close(); } catch (Exception e) {}
			try { br.close(); } catch (Exception e) {}
		}
	}
	
	/**
	 * Same as extraer but the section is a child element located anywhere after the optional
	 * block, and it can be wrapped in an element named by etiquetaAdicional instead of its real
	 * parent.
	 */
	static void extraerBajoNodo(String rutaFichero, String nodoPadre, String etiqueta, int numRepeticiones, String etiquetaAdicional, String nombreFichero, String etiquetaOrigen, String etiquetaOrigen2, String ficheroXslt) {
		try {
			// Lectura del fichero XBRL
			String rutaFicheroEscritura = "." + File.separator + "xbrl" + rutaFichero.substring(rutaFichero.lastIndexOf(File.separator), rutaFichero.lastIndexOf(".")) + File.separator + nombreFichero + ".xml"; 
			
		    FileInputStream fis = new FileInputStream(rutaFichero);
		    InputStreamReader isr = new InputStreamReader(fis, codifEntrada);
		    br = new BufferedReader(isr);
		    
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(rutaFicheroEscritura), "UTF8"));
		    out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		    out.write("<?xml-stylesheet type=\"text/xsl\" href=\"" + ficheroXslt + "\"?>");
		    nextLine();
		    
		    nextToken();
		    
		    skipUntilTag("xbrli:xbrl");  // levanto el contexto
		    
		    extractUntilTag(etiquetaOrigen);
		    
		    skipUntilTagStart("contaloc-ident:IdentificacionCuenta");
		    extractTag("contaloc-ident:IdentificacionCuenta");
		    
		    if(!etiquetaOrigen2.equals("")) {
			    skipUntilTagStart(etiquetaOrigen2);
			    extractTag(etiquetaOrigen2);
		    }
		    
		    // The wrapper is opened before the copy, with no attributes, so the section appears
		    // inside a parent named etiquetaAdicional.
		    if(!etiquetaAdicional.equals(""))
		    	out.write("<" + etiquetaAdicional + ">" + "\n");
		    
		    // Finds the first element whose name starts with etiqueta; its parent start tag and
		    // any siblings before it are not written.
		    skipUntilTagStart(etiqueta);
			for(int i=1; i<=numRepeticiones; i++) {
			    extractTag(etiqueta);
			}
			
			// Separates the copied section from the wrapper closing tag or the tail that follows.
			out.write("\n");
			
		    // Closes the wrapper opened above; the same emptiness test guards both, so the tags
		    // always come in pairs.
		    if(!etiquetaAdicional.equals(""))
		    	out.write("</" + etiquetaAdicional + ">" + "\n");
		    
		    // Skips any remaining siblings and the real parent up to the account wrapper's closing
		    // tag.
		    skipUntilTag("/" + etiquetaOrigen);
		    nextToken();
		    extractUntilTag("/xbrli:xbrl");
		    
		    // Unlike extraer, no newline comes before the closing root tag.
		    out.write("</xbrli:xbrl>");

		    // Cleared for the next extraction, as in extraer.
		    eof = false;

		} catch (IOException e) {
			return;
		} finally {
			try { out.close(); } catch (Exception e) {}
			try { br.close(); } catch (Exception e) {}
		}
	}
	
	/**
	 * Returns "Nor", "Sim" or "Bas" from the namespace prefixes declared on the root start tag, or
	 * "" when the input cannot be opened or decoded.
	 */
	static String extraerModelo(String rutaFichero) {
		String etiqueta = "";
		String modelo = "";
		FileInputStream fis = null;
		
		try {
			// Lectura del fichero XBRL
		    fis = new FileInputStream(rutaFichero);
		    InputStreamReader isr = new InputStreamReader(fis, codifEntrada);
		    // Reuses the shared br field, so the scan helpers below read from this stream.
		    br = new BufferedReader(isr);
		    
		    // nextLine then nextToken load the first token, which starts the scan at the file's
		    // first tag.
		    nextLine();
		    
		    nextToken();
		    
		    // Returns the root start tag token. nextToken joins lines until a '>' appears, so
		    // namespace declarations spread over several lines are all in it.
		    etiqueta = skipUntilTagStart("xbrli:xbrl"); // levanto el contexto
		    
		    // Plain substring tests on the whole tag: e.g. a root declaring xmlns:contaloc-s gives
		    // "Sim". "contaloc-n" is tested first, and a tag with neither prefix, or an empty
		    // token at eof, gives "Bas".
		    if( etiqueta.contains("contaloc-n"))
		    	modelo = "Nor";
		    else if( etiqueta.contains("contaloc-s"))
		    	modelo = "Sim";
		    else
		    	modelo = "Bas";
		    
		    // Cleared so the first extraction that follows is not stopped by eof left from this
		    // scan.
		    eof = false;

		} catch (IOException e) {
			return modelo;
		} finally {
			// Closed also when the declared encoding is not supported.
			try { fis.close(); } catch (Exception e) {}
		}
		return modelo;
	}

	/**
	 * Reads the encoding name from the first line of the input, defaulting to "UTF8" when that
	 * line has no "encoding".
	 */
	static String extraerCodificacion(String rutaFichero) {
		String etiqueta = "UTF8";
		String codificacion = "UTF8";

		try {
			// Lectura de la primera línea del fichero
		    FileInputStream fis = new FileInputStream(rutaFichero);
		    // Decodes with the platform default charset, which is enough to read the name in the
		    // declaration before the real charset is known.
		    InputStreamReader isr = new InputStreamReader(fis);
		    br = new BufferedReader(isr);
		    
		    // Only the first line is examined; a declaration spread over more lines, or one not on
		    // line one, leaves the default. On an empty file readLine gives null and indexOf
		    // throws.
		    etiqueta = br.readLine();
		    Integer pos = etiqueta.indexOf("encoding");
		    if(pos != -1) {
		    	// pos+10 skips the ten characters of encoding=" : for encoding="ISO-8859-1"?> it
		    	// gives ISO-8859-1"?>.
		    	codificacion = etiqueta.substring(pos+10);
		    	// Cuts at the closing double quote, leaving ISO-8859-1. A single-quoted value has
		    	// no double quote here, so substring throws and extraerXBRL returns -1.
		    	codificacion = codificacion.substring(0, codificacion.indexOf("\""));
		    }

		} catch (IOException e) {
			return codificacion;
		} finally {
			// Closed also when the exception above escapes.
			try { br.close(); } catch (Exception e) {}
		}
		
		return codificacion;
	}
	
	
	/**
	 * Writes tokens until one whose trimmed text starts with the given start tag, which is left
	 * unwritten and current. Any exception ends the copy quietly.
	 */
	static void extractUntilTag(String etiqueta) {
	try {
			boolean encontrado = false;
			do {
			     // trim is needed because tokens keep the whitespace before a tag; the tag must be
			     // followed by '>' or a space, so longer names with the same start do not stop it.
			     encontrado = token.trim().startsWith("<" + etiqueta + ">") || token.trim().startsWith("<" + etiqueta + " ");
		         if (! encontrado) {
		        	 out.write(token);
				     nextToken();
		         }
			} while (!encontrado && !eof);
		} catch (Exception e) { }
	}
	
	/**
	 * Copies one whole element: nothing is written until its start tag is seen near the depth
	 * where the scan began, then every token through its matching close or a self-closing form.
	 * The token after it is left current.
	 */
	static void extractTag(String etiqueta) {
		try {
			boolean inicio = false;
			boolean encontrado = false;
			int posicion = 0;
			do {
				// Depth counting: a token with "</" lowers it, an ordinary start tag raises it,
				// and self-closing tags, comments and declarations leave it. E.g. tokens <a:B
				// x="1">, <c>, 5</c>, </a:B> give 1, 2, 1, 0.
				if(token.contains("</")) posicion--;
				else if(!token.contains("/>") && !token.contains("<!") && !token.contains("<?")) posicion++;

				if(!inicio)
					inicio = (token.contains("<" + etiqueta + ">") || token.contains("<" + etiqueta + " ")) && posicion <= 1;
				if(inicio && !encontrado) {
					 out.write(token);
				     // The end is a closing tag or a self-closing start tag at depth 1 or less, so
				     // closings of nested children with the same name do not end the copy early.
				     encontrado = (token.contains("</" + etiqueta + ">") || token.contains("</" + etiqueta + " ") ||
				    		 		token.contains("<" + etiqueta + "/>") ||
				    		 		(token.contains("<" + etiqueta + " ") && token.endsWith("/>"))) && posicion <= 1;
				}

				// Runs after the last written token too, so a following call with the same tag
				// begins right after this element, as numRepeticiones relies on.
				nextToken();
			} while (!encontrado && !eof);
		} catch (Exception e) { }
	}

	/**
	 * Advances until the start tag of etiqueta, with '>' or a space after the name, at depth 1 or
	 * less counted from the current token. The match stays current; with "/" + name it finds a
	 * closing tag.
	 */
	static void skipUntilTag(String etiqueta) {
		try {
			int posicion = 0;
			boolean encontrado = false;
			do {
				if(token.contains("</")) posicion--;
				else if(!token.contains("/>") && !token.contains("<!") && !token.contains("<?")) posicion++;

				// Not advancing on a match lets the caller process that very token next.
				encontrado = (token.contains("<" + etiqueta + ">") || token.contains("<" + etiqueta + " ")) && posicion <= 1;
				if(!encontrado)
					nextToken();
			} while (!encontrado && !eof);
		} catch (Exception e) { }
	}

	/**
	 * Advances until a token containing "<" + etiqueta and returns it. There is no depth check and
	 * no end-of-name check, so the first element whose name merely starts with etiqueta also
	 * matches.
	 */
	static String skipUntilTagStart(String etiqueta) {
		try {
			int posicion = 0;
			boolean encontrado = false;
			do {
				if(token.contains("</")) posicion--;
				else if(!token.contains("/>") && !token.contains("<!") && !token.contains("<?")) posicion++;

				// Prefix match: "<icel-tab:Tablas" is also contained in a token holding
				// "<icel-tab:TablasBasico".
				encontrado = token.contains("<" + etiqueta);
				if(!encontrado)
					nextToken();
				else
					break;
			} while (!encontrado && !eof);
		} catch (Exception e) { }
		
		// At eof this is the last token read, or "" when nextToken found no further '>'.
		return token;
	}

	
	
	
	/**
	 * Loads the next input line into currentLine with "\n" added back, since readLine strips it;
	 * that keeps the output's line breaks. A read error counts as end of input.
	 */
	public static void nextLine() {
		try {
			currentLine = br.readLine();
			if (currentLine == null)
				eof = true;
			else
				currentLine += "\n";
		} catch (IOException e) {
			eof = true;
		}
	}

	/**
	 * Cuts currentLine after its first '>' to make the next token, pulling in further lines when
	 * none is there yet.
	 */
	public static void nextToken() {
		try {
			// Cleared first, so at eof, or when the remaining text has no '>', the token is "".
			token = "";
			// posicion del fin del siguiente token
			int pos = 0;
			// Throws while currentLine is still null, i.e. when no nextLine has run on a new
			// reader; the outer catch then leaves the token "".
			if (currentLine.isEmpty()) {
				nextLine();
			}
			if (!eof) {
				// posicion donde acaba el siguiente token
				pos = currentLine.indexOf(">");
				// Any whitespace or text before the tag, e.g. "\n  <a>", belongs to this token,
				// and the rest of the line stays in currentLine.
				if (pos >= 0) {
					token = currentLine.substring(0, pos + 1);
					currentLine = currentLine.substring(pos + 1);
				} else {
					// Appends whole lines until a '>' appears, so a tag spread over several lines,
					// or text followed by a tag on a later line, becomes one token.
					while (!eof && pos < 0) {
						try {
							String linea = br.readLine();
							if (linea != null) {
								// Lines keep their "\n" here too, so the joined token reproduces
								// the original line breaks.
								currentLine += linea + "\n";
								// posicion donde acaba el siguiente token
								pos = currentLine.indexOf(">");
								if (pos >= 0) {
									token = currentLine.substring(0, pos + 1);
									currentLine = currentLine.substring(pos + 1);
								}
							} else
								eof = true;
						} catch (IOException e) {
							eof = true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// If target is a directory, this method creates a directory of the same
	// name in the new location, and copies all files and subdirectories within
	// the source directory to the destination directory. The issue of failed
	// operations is ignored.
	// If target is a file, this method merely copies the file to the new
	// location. The target may be renamed as part of copying it, if a different
	// filename is specified as part of the target.
	public static void copyDirectory(File origen, File destino) throws IOException {
		// If the source is a directory, make a destination directory with the
		// same name and recursively copy directories.
		if (origen.isDirectory()) {
			// If the destination directory doesn't exist, create it
			if (!destino.exists())
				destino.mkdir();
			// Get a list of files in the source directory, then loop
			// recursively calling this method to copy each one.
			String[] nombres = origen.list();
			// Each entry keeps its name under destino, and folders are copied recursively. destino
			// is made with mkdir, so its parent folder must already exist.
			for (int i = 0; i < nombres.length; i++)
				copyDirectory(new File(origen, nombres[i]), new File(destino, nombres[i]));
		} else {
			// A missing origen also reaches here, since isDirectory is false for it, and copy then
			// throws FileNotFoundException.
			copy(origen, destino);
		}
	}

	// This method actually copies a file from one File to another.
	public static void copy(File origen, File destino) throws IOException {
		// Both streams are closed also when opening destino, a read or a write fails.
		// FileOutputStream truncates an existing destino, so repeated runs overwrite earlier
		// copies.
		try (InputStream in = new FileInputStream(origen); OutputStream out = new FileOutputStream(destino)) {
			// Copy the bits with a simple loop
			byte[] buffer = new byte[1024];
			int bytes_read;
			// Copies in 1024-byte chunks until read returns -1 at end of file.
			while ((bytes_read = in.read(buffer)) > 0)
				out.write(buffer, 0, bytes_read);
		}
	}

}
