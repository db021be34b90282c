/*
 * Holds the checklist session for the whole app as one shared instance: the logged-in user, the
 * current sheet (planilha) and its ordered questions, the current application run (aplicacao), the
 * current question and its options, and draft non-conformity fields. receiveAll downloads the
 * user's sheets, questions, options, items and companies as JSON and rewrites the local tables.
 * Answers are stored per application, and applications flagged dirty are posted back, followed by
 * any photo files. The class also downloads a signed APK update and upgrades the database schema
 * in three calls: beforeUpdate, updateDatabase, then afterUpdateDatabase. setPlanilha must run
 * before any question method, and an application must be started or resumed before answers are
 * read or written.
 */
package controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.Aplicacao;
import model.DBACore;
import model.Empresa;
import model.Opcao;
import model.Planilha;
import model.Quesito;
import model.Questao;
import model.Resposta;
import model.SQLiteMetadata;
import model.Usuario;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import zenraRix.android.R;

public class QuasarController {

	/**
	 * The single shared instance, created on the first getInstance call and then reused for the
	 * life of the process.
	 */
	private static QuasarController instance = null;

	/**
	 * Store for config values and whole-table deletes, taken from DBACore.getInstance with a null
	 * argument. Config keys used here include login, senha, server and questaoAtual.
	 */
	private DBACore dba = null;

	/**
	 * tempDB is opened on the ".tmp" copy of the bundled database and oldDB on the live file, both
	 * by beforeUpdate; afterUpdateDatabase closes both.
	 */
	private SQLiteDatabase tempDB;		// banco utilizado na atualização de versão
	private SQLiteDatabase oldDB;		// banco utilizado na atualização de versão

	private Usuario usuario;            // usuário logado
	private Planilha planilha;          // planilha atual
	private Aplicacao aplicacao;          // aplicação atual

	/**
	 * Reassigned by PossuiAplicacaoNenviada and aplicacoesNfinalizadas, so it only holds the
	 * result of the most recent of those two queries.
	 */
	private List<Aplicacao> aplicacoes;

	private Questao questao;            // questão atual
	private ArrayList<Questao> questoes;   // array de questões do módulo atual
	private ArrayList<Opcao> opcoes;	// opções da questão selecionada

	private Quesito quesito;
	/**
	 * Position of questao inside questoes, set by setQuestao and -1 before that. The argument-free
	 * next/previous methods step from it. For example, with 5 questions and index 4,
	 * hasNextQuestao is false.
	 */
	private int idxQuestao = -1;
	/**
	 * Set to true by beforeUpdate and back to false only when afterUpdateDatabase has swapped the
	 * files.
	 */
	private boolean updDatabase = false;

	/**
	 * These three fields, with foto below, are a draft of one non-conformity. iniNaoConformidade
	 * fills them, respostaNConformeSave writes them into resposta, and cleanDetalhesNConformidade
	 * resets them to null.
	 */
	private String acaoCorretiva=null;
	private String descricaoNaoConformidade=null;
	private Resposta resposta;
	private Empresa empresa;

	/**
	 * When true, listPlanilhas returns only the sheets due today plus overdue ones, each with a
	 * status. When false, it returns every sheet.
	 */
	boolean exibeDiaria=true;
	private String foto=null;

	/**
	 * Credentials sent with every server request. getUsuario overwrites them from the stored user,
	 * and the setters replace them.
	 */
	private String login="";
	private String senha="";
	/**
	 * Default host, used only when no "server" config value is stored. The two paths that follow
	 * are appended after that host.
	 */
	private String server = "empresa.servidor.example";
	private String planilhasRequest = "transmissao/out";
	private String sendAplicacao = "transmissao/incoming";



	/**
	 * Private, so instances come only from getInstance.
	 */
	private QuasarController() {
		dba = DBACore.getInstance(null);
	}


	public static QuasarController getInstance() {
		if (instance == null)
			instance = new QuasarController();
		return instance;
	}

	/**
	 * The due-today branch returns null if the main sheet query throws. The other branch returns
	 * an empty list when its query fails.
	 */
	public ArrayList<Planilha> listPlanilhas() {
		ArrayList<Planilha> planilhas = new ArrayList<Planilha>();
		ArrayList<Planilha> planilhasAtrasadas ;
		if ( exibeDiaria){
			Calendar now = Calendar.getInstance();
			planilhasAtrasadas= getPlanilhasAtrasadas();
			// WHERE fragment for applications whose data_inicio equals today, formatted
			// yyyy-MM-dd.
			String dataHoje = "data_inicio = '" + DateFormat.format("yyyy-MM-dd", now ).toString() + "'";
			// Indexed by DAY_OF_WEEK - 1. Calendar.SUNDAY is 1, so Sunday maps to "domingo" at
			// index 0 and Saturday (7) to "sabado" at index 6. The chosen name is used as a column
			// that must hold 'Y'.
			String[] dia = {"domingo","segunda","terca","quarta","quinta","sexta","sabado"};
			// frequencia 1 is due every day. For 2, today's weekday column must be 'Y' and the %W
			// week difference from data_cadastro must divide by repetir_a_cada. For 3,
			// data_agendamento's day of month must equal today's and the month count since
			// data_cadastro must divide. Example: registered in month 1, today month 5 of the same
			// year, repetir_a_cada 2 gives (5-1)+0*12 = 4, and 4 % 2 = 0, so the sheet is due. For
			// 4, day and month must match and the year difference must divide.
			String criterio = "(frequencia = 1 " +
					"OR (frequencia = 2 " +
					"AND " + dia[now.get(Calendar.DAY_OF_WEEK) - 1] + " = 'Y' " +
					"AND ( ( STRFTIME('%W', 'now') - STRFTIME('%W', data_cadastro) )  % repetir_a_cada ) = 0 " +
					") " +
					"OR (frequencia = 3 " +
					"AND STRFTIME('%d', data_agendamento ) =  STRFTIME('%d', date('now')) " +
					"AND ( ( ( STRFTIME('%m', date('now')) - STRFTIME('%m', data_cadastro)) + " +
					"( STRFTIME('%Y', date('now')) - STRFTIME('%Y', data_cadastro) ) * 12 ) " +
					"% repetir_a_cada) = 0 " +
					" ) " +
					"OR ( frequencia = 4 " +
					"AND STRFTIME('%d', data_agendamento) = STRFTIME('%d', date('now')) " +
					"AND STRFTIME('%m', data_agendamento) = STRFTIME('%m', date('now')) AND ((STRFTIME('%Y', data_agendamento) - STRFTIME('%Y', date('now'))) % repetir_a_cada) = 0 ) )";
			try {
				planilhas = Planilha.list( criterio, "nome");
			} catch (Exception e) {
				return null;
			}
			// Merges overdue sheets by id. One that is already due today gets status 2 in place;
			// any other is appended with status 2.
			for (Planilha planilhaAtrasada : planilhasAtrasadas) {
				int idx = -1;
		        for (Planilha p : planilhas) {
		            if (p.getId() == planilhaAtrasada.getId()) {
		                idx = planilhas.indexOf(p);
		                break;
		            }
		        }
	        	// status 2: aplicação atrasada
	        	if (idx == -1) {
	        		planilhaAtrasada.setStatus(2);
	        		planilhas.add(planilhaAtrasada);
	        	} else {
	        		Planilha p = planilhas.get(idx);
	        		p.setStatus(2);
	        	}
			}
	        // Runs after the overdue merge, so a sheet that is both overdue and applied today ends
	        // with status 3. A failure here is ignored and leaves the earlier statuses as they
	        // were.
	        try {
				ArrayList<Aplicacao> aplicacoes = Aplicacao.list(dataHoje	,null);
				for (Aplicacao aplicacao : aplicacoes) {
					for (Planilha planilha : planilhas) {
						// status 3: aplicada no dia
						if(aplicacao.getPlanilha_id() == planilha.getId())
							planilha.setStatus(3);
					}

				}
			} catch (Exception e) {

			}
		} else {
			try {
				// If this query throws, the empty list created above is returned.
				planilhas = Planilha.list(null, null);
			} catch (Exception e) {
			}
		}

		return planilhas;
	}
	/**
	 * Loads every sheet and keeps those whose aplicacaoAtrasada() returns true.
	 */
	private ArrayList<Planilha> getPlanilhasAtrasadas(){
		ArrayList<Planilha> planilhas = null;
		ArrayList<Planilha> planilhasAtrasadas = new ArrayList<Planilha >();
		try {
			planilhas = Planilha.list(null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (Planilha  planilha:planilhas) {
			if(planilha.aplicacaoAtrasada()){
				planilhasAtrasadas.add(planilha);
			}
		}
		return planilhasAtrasadas;
	}

	public Planilha getPlanilha() {
		return planilha;
	}


	/**
	 * @param planilha
	 */
	public void setPlanilha(Planilha planilha) {
		// Also reloads questoes for the sheet, ordered by "ordem", and sets questoes to null if
		// the query fails. The navigation methods, setQuestao and listOpcoes all depend on this
		// list.
		this.planilha = planilha;

		try {
			questoes = Questao.list("planilha_id = " + planilha.getId(), "ordem" );
		} catch (Exception e) {
			questoes = null;
		}
	}


	/**
	 * @param questao
	 * @return
	 */
	public ArrayList<Opcao> listOpcoes (Questao questao) {
        // indexOf relies on Questao.equals. A question that is not in the current list raises
        // IndexOutOfBoundsException. Unlike setQuestao, this method leaves the opcoes field and
        // idxQuestao unchanged, and it returns null if the query fails.
        int idx = questoes.indexOf(questao);
        if (idx < 0)
        	throw new IndexOutOfBoundsException ("Questao nao encontrada nao questionario");

		ArrayList<Opcao> listOpcoes = null;

        try {
        	listOpcoes = Opcao.list("questao_id = " + questao.getId(), "ordem" );
		} catch (Exception e) {
		}

		return listOpcoes;
	}
	public ArrayList<Opcao> getOpcoes () {
		return opcoes;
	}
	/**
	 * @param respostas array de Respostas. Quando for pergunta unica, so precisa ter 1 elemento
	 * */
	public void setRespostas(Questao questao, List<Resposta> respostas) {
        // Existing answers for this application and question are deleted first, for any user, so
        // that saving a new selection replaces the old one. Each answer is then stamped with the
        // question, user and application ids and saved. A null list only clears.
        clearRespostas(questao);
        if (respostas != null)
        {

        	for (int i = 0; i < respostas.size(); i++) {
        		respostas.get(i).setQuestao_id(questao.getId());
        		respostas.get(i).setUsuario_id(this.getUsuario().getId());
    			respostas.get(i).setAplicacao_id(this.aplicacao.getId());
                respostas.get(i).save();
            }
		}
    }

	public void setRespostas( List<Resposta> respostas) {
		// Uses the current question set by setQuestao.
		setRespostas(questao, respostas);
	}
	/**
	 * Unlike setRespostas, this also stamps planilha_id and deletes nothing else. The saved answer
	 * becomes the current resposta that respostaNConformeSave later updates.
	 */
	public void setRespostaConformidade(Resposta resposta) {
		resposta.setQuestao_id(questao.getId());
		resposta.setUsuario_id(this.getUsuario().getId());
		resposta.setAplicacao_id(this.aplicacao.getId());
		resposta.setPlanilha_id(this.planilha.getId());
		this.resposta= resposta;
        resposta.save();

    }
	public ArrayList<Resposta> getRespostas (Questao questao) {

        // Filters by user, application and question together. Returns null if the query throws.
        String where = "usuario_id = " + this.getUsuario().getId() +
        				" AND aplicacao_id = " + this.aplicacao.getId() +
        				" AND questao_id = " + questao.getId();
		ArrayList<Resposta> list = null;

        try {
			list = Resposta.list(where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return list;
    }
	public ArrayList<Resposta> getRespostas ( ) {
		return getRespostas(questao);

    }
	/**
	 * Builds an answer for the current user, application and question, passing 0 for the last two
	 * constructor arguments. It is not saved here.
	 */
	public Resposta RespostaIniciar (){
		Resposta resposta = new Resposta (this.getUsuario().getId(),
                this.aplicacao.getId(),
                this.questao.getId()
                ,0,0);
		return resposta;
	}

	/**
	 * @param questao
	 */
	private void clearRespostas (Questao questao) {
		// Has no user filter, so it removes every user's answers for this application and
		// question.
		String where = "aplicacao_id = " + this.aplicacao.getId()+
						" AND questao_id = " + questao.getId();
		Resposta.delete(where);
	}

	/**
	 * Photo files are removed while the answer rows still exist, because cleanFotoResposta reloads
	 * each answer from the database to find its file name. The answer rows are deleted next, then
	 * the application itself.
	 */
	public void cancelarAplicacao() {
		String where = "aplicacao_id = " + this.aplicacao.getId();
		try {
			List<Resposta> respostas = Resposta.list(where, null);
			for (Resposta resposta : respostas) {
				cleanFotoResposta(resposta);
			}
		}catch (Exception e) { }
		Resposta.delete(where);
		aplicacao.delete();
	}


	/**
	 * @param string
	 * @throws IOException
	 * @throws JSONException
	 * @throws ParseException
	 */
	public void readJsonUsuario(String string) throws IOException, JSONException, ParseException {

		// The input must be a JSON array: element 0 is the user, 1 the array of sheets and 2 the
		// array of companies. The user is built before any delete, so a malformed user object
		// stops the method with the tables untouched. The password comes from the senha field, not
		// from the JSON.
		JSONArray objects = (JSONArray) new JSONTokener(string).nextValue();
		JSONObject obj = objects.getJSONObject(0);	//objeto ROOT

		Usuario usuario = new Usuario(obj.getInt("id"),
								 obj.getString("name"),
								 obj.getString("username"),
								 senha,
								 "");

		//deletar dados anteriores
		dba.delete("bpf_usuario", null);
		// After these deletes, if a later element fails to parse, the tables keep only what was
		// saved before the exception.
		dba.delete ("bpf_planilha", null);
		dba.delete ("bpf_questao", null);
		dba.delete ("bpf_opcao", null);
        dba.delete ("bpf_empresa",null);
        dba.delete("bpf_quesito",null);
		// Salvar novos dados
		usuario.save();

		// Planilhas
        JSONArray planilhas = objects.getJSONArray(1);
        for (int i=0; i < planilhas.length(); i++) {
            JSONObject json_planilha = planilhas.getJSONObject(i);
            readJsonPlanilha (json_planilha);
        }
        //Empresas
        JSONArray empresas = objects.getJSONArray(2);
		for (int i=0; i < empresas.length(); i++) {
			JSONObject json_empresa = empresas.getJSONObject(i);
			readJsonEmpresa (json_empresa);
		}

	}

    /**
     * @param obj
     * @throws JSONException
     * @throws ParseException
     */
    private void readJsonPlanilha(JSONObject obj) throws JSONException, ParseException {

        // Null or missing fields default to 0, "" or false. Missing dates go through
        // strToCalendar(""), which yields 1900-01-01. "questoes" is required, since getJSONArray
        // throws when it is absent, and each question is linked to this sheet's id (0 when the id
        // is missing).
        int id = 0;
        if (!obj.isNull("id"))
        	id = obj.getInt("id");
        Planilha planilha = new Planilha
                (id,
                 !obj.isNull("nome") ? obj.getString("nome") : "",
                 !obj.isNull("descricao") ? obj.getString("descricao") : "",
                 !obj.isNull("data") ? strToCalendar(obj.getString("data")) : strToCalendar("") ,
                 !obj.isNull("data_cadastro") ? strToCalendar(obj.getString("data_cadastro")) : strToCalendar(""),
                 !obj.isNull("ultima_aplicacao") ? strToCalendar(obj.getString("ultima_aplicacao")) : strToCalendar("") ,
                 !obj.isNull("frequencia") ? obj.getInt("frequencia") : 0,
				 !obj.isNull("repetir_a_cada") ? obj.getInt("repetir_a_cada") : 0,
				 !obj.isNull("dia") ? obj.getInt("dia") : 0,
                 !obj.isNull("domingo") ? obj.getBoolean("domingo") : false,
                 !obj.isNull("segunda") ? obj.getBoolean("segunda") : false,
                 !obj.isNull("terca") ? obj.getBoolean("terca") : false,
                 !obj.isNull("quarta") ? obj.getBoolean("quarta") : false,
                 !obj.isNull("quinta") ? obj.getBoolean("quinta") : false,
                 !obj.isNull("sexta") ? obj.getBoolean("sexta") : false,
                 !obj.isNull("sabado") ? obj.getBoolean("sabado") : false
                );

        planilha.save();

        // Associar questoes a esta planilha
        JSONArray questoes = obj.getJSONArray("questoes");
        for (int i=0; i < questoes.length(); i++) {
            JSONObject json_questao = questoes.getJSONObject(i);
            readJsonQuestao (json_questao, id);
        }
    }
    /**
     * @param obj
     * @throws JSONException
     * @throws ParseException
     */
    private void readJsonEmpresa(JSONObject obj) throws JSONException, ParseException {
        // A missing id becomes 0, and missing text fields become "".
        int id = 0;
        if (!obj.isNull("id"))
            id=obj.getInt("id");
        Empresa empresa = new Empresa(id,
                !obj.isNull("nome") ? obj.getString("nome") : "",
                !obj.isNull("atividade") ? obj.getString("atividade") : "",
                !obj.isNull("registro") ? obj.getString("registro") : "");
        empresa.save();
    }

    /**
     * @param obj
     * @param planilha_id
     * @throws JSONException
     */
    private void readJsonQuestao(JSONObject obj, int planilha_id) throws JSONException {

        // The ternary promotes 0 to double, so a missing bound becomes 0.0 before it is boxed into
        // a Float.
        Float valor_minimo = new Float (
                !obj.isNull("valor_minimo") ? obj.getDouble("valor_minimo") : 0 );
        Float valor_maximo = new Float (
                !obj.isNull("valor_maximo") ? obj.getDouble("valor_maximo") : 0);
        int id = 0;
        if (!obj.isNull("id"))
        id = obj.getInt("id");
        Questao questao = new Questao
                (planilha_id,
                !obj.isNull("ordem") ? obj.getInt("ordem") : 0,
                !obj.isNull("tipo") ? obj.getInt("tipo") : 0,
                !obj.isNull("tamanho_maximo") ? obj.getInt("tamanho_maximo") : 0,
                !obj.isNull("permite_decimal") ? obj.getBoolean("permite_decimal") : false,
                !obj.isNull("obrigatorio") ? obj.getBoolean("obrigatorio") : false,
                id,
                valor_minimo,
                valor_maximo,
                !obj.isNull("mascara") ? obj.getString("mascara") : null,
                !obj.isNull("descricao") ? obj.getString("descricao") : null,
                !obj.isNull("ajuda") ? obj.getString("ajuda") : null,
                !obj.isNull("valor_padrao") ? obj.getString("valor_padrao") : null
                );
        questao.save();
        // Incluir opcoes
        JSONArray opcoes;
        // isNull is true both for a JSON null and for a missing key, so questions without options
        // or items simply loop over an empty array.
        if (!obj.isNull("opcoes")) {
            opcoes = obj.getJSONArray("opcoes");
        } else {
            opcoes = new JSONArray();
        }
        for (int i=0; i < opcoes.length(); i++) {
            JSONObject json_opcao = opcoes.getJSONObject(i);
            readJsonOpcao(json_opcao, id);
        }
        JSONArray quesitos;
        if (!obj.isNull("quesitos")) {
            quesitos = obj.getJSONArray("quesitos");
        } else {
            quesitos = new JSONArray();
        }
        for (int i=0; i < quesitos.length(); i++) {
            JSONObject json_quesito= quesitos.getJSONObject(i);
            readJsonQuesitos(json_quesito,id);
        }
    }


    /**
     * @param obj
     * @param codQuestao
     * @throws JSONException
     */
    private void readJsonOpcao(JSONObject obj, int codQuestao) throws JSONException {
        // "id" is required here: getInt throws JSONException if it is absent, and that aborts the
        // whole import.
        Opcao opcao = new Opcao
                (obj.getInt("id"),
                 codQuestao,
                 !obj.isNull("ordem") ? obj.getInt("ordem") : 0,
                 !obj.isNull("descricao") ? obj.getString("descricao") : null);
        opcao.save();
    }
    /**
     * @param obj
     * @param questao_id
     * @throws JSONException
     */
    private void readJsonQuesitos(JSONObject obj, int questao_id) throws JSONException {

        // As with options, a missing "id" throws and aborts the import. Each item is linked to its
        // parent question's id.
        Quesito quesito = new Quesito(obj.getInt("id"),
                questao_id,
                !obj.isNull("ordem") ? obj.getInt("ordem") : 0,
                !obj.isNull("descricao") ? obj.getString("descricao") : null);
        quesito.save();
    }

    /**
     *
     * @throws ClientProtocolException
     * @throws IOException
     * @throws HttpException
     * @throws JSONException
     * @throws ParseException
     */
    public void receiveAll() throws ClientProtocolException, IOException, HttpException, JSONException, ParseException {
        // Posts the trimmed credentials as a form to the sheet download path. usuario is cleared
        // so that getUsuario reloads it after the import.
        HttpClient httpclient = new DefaultHttpClient();

        HttpPost httppost = new HttpPost( "http://" + getServer() + "/" + planilhasRequest);

        StringBuilder str = new StringBuilder(255);
		// Add your data
        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("usuario", login.trim()));
        params.add(new BasicNameValuePair("senha", senha.trim()));

        this.usuario = null;

        httppost.setEntity(new UrlEncodedFormEntity(params));

        HttpResponse response = httpclient.execute(httppost);
        HttpEntity entity = response.getEntity();
        // A 401 also clears the login field before throwing. Any other non-200 status throws with
        // its code and reason.
        if (response.getStatusLine().getStatusCode() != 200) {
        	if (response.getStatusLine().getStatusCode() == 401) {
        		Log.e("JSON", response.getStatusLine().getStatusCode() + " - " +  response.getStatusLine().getReasonPhrase());
        		this.login = "";
        		throw new HttpException("Usuario ou senha invalidos!");
        	} else {
        		Log.e("JSON", response.getStatusLine().getStatusCode() + " - " +  response.getStatusLine().getReasonPhrase());
        		throw new HttpException(response.getStatusLine().getStatusCode() + " - " +  response.getStatusLine().getReasonPhrase());
        	}
        }

		// The stored login is blanked before parsing and restored only at the end, so a failure
		// during the import leaves it empty.
		dba.setConfig("login", "");

        InputStream is = entity.getContent();

        // The body is decoded as ISO-8859-1 and rebuilt line by line with '\n' appended. The
        // second argument is the reader's buffer size, 8 chars.
        BufferedReader reader = new BufferedReader (
                                    new InputStreamReader( is, "iso-8859-1" ), 8);
        while (true) {
            String line = reader.readLine();
            if (line == null) {
            	break;
            }
            str.append(line).append('\n');
            Log.i("JSON", line);
        }
        is.close();

        // Ler string JASON para objetos na memória com os objetos da classe
        readJsonUsuario (str.toString());
        // Reloads the user saved by the import. This also overwrites login and senha from that
        // stored record.
        getUsuario();

        if (this.login != null && this.senha != null){
			dba.setConfig("login", this.login);
			dba.setConfig("senha", this.senha);
        }
    }
    /**
    *
    * @param aplicacao
    * @return
    * @throws JSONException
    * @throws IllegalAccessException
    * @throws InstantiationException
    */
    @SuppressWarnings("unchecked")
	private JSONObject generateJson(Aplicacao aplicacao) throws JSONException, IllegalAccessException, InstantiationException {

       // Serializes one application with its date and time split into separate fields, and its
       // answers loaded through Resposta.list(aplicacao). The dirty flag is cleared only on the
       // in-memory object; nothing is saved here.
       JSONObject obj = new JSONObject();

       obj.put("id", aplicacao.getId());
       obj.put("usuario_id", aplicacao.getUsuario_id());
       obj.put("planilha_id", aplicacao.getPlanilha_id());

       obj.put("empresa_id", aplicacao.getEmpresa_id());

       obj.put("data_inicio", DateFormat.format("yyyy-MM-dd", aplicacao.getData_inicio()));
       obj.put("hora_inicio", DateFormat.format("kk:mm:ss", aplicacao.getData_inicio()));

	   obj.put("data_fim", DateFormat.format("yyyy-MM-dd", aplicacao.getData_fim()));
	   obj.put("hora_fim", DateFormat.format("kk:mm:ss", aplicacao.getData_fim()));

       obj.put("observacao", aplicacao.getObservacao());

       obj.put("situacao", aplicacao.getSituacao());
       obj.put("estado", aplicacao.getEstado());
       obj.put("respostas", generateJsonRespostas(Resposta.list(aplicacao)));

       aplicacao.set__dirty(false);

       return obj;
     }
    /**
    *
    * @param aplicacoes
    * @return
    * @throws JSONException
    * @throws IllegalAccessException
    * @throws InstantiationException
    */
   @SuppressWarnings("unchecked")
	private JSONArray generateJsonAplicacoes(List<Aplicacao> aplicacoes) throws JSONException, IllegalAccessException, InstantiationException {
	   // One JSON object per application, in list order.
	   JSONArray jsonArrayEntrevistas = new JSONArray();
	   for (Aplicacao aplicacao : aplicacoes) {
		   jsonArrayEntrevistas.put(this.generateJson(aplicacao));
	   }
	   return jsonArrayEntrevistas;
   }
   /**
    *
    * @param resposta
    * @return
    */
   private JSONObject generateJson(Resposta resposta) {
       // org.json's put removes the key when the value is null, so null answer fields are left
       // out. The option id goes out under the key "cod_opcao". A JSONException is logged, and
       // whatever was put so far is returned.
       JSONObject obj = new JSONObject();
       try {
          obj.put("questao_id", resposta.getQuestao_id());
          obj.put("cod_opcao", resposta.getOpcao_id());
          obj.put("valor", resposta.getValor());

          obj.put("quesito_id", resposta.getQuesito_id());
          obj.put("descricao", resposta.getDescricao());
          obj.put("acao_corretiva", resposta.getAcao_corretiva());
          obj.put("foto",resposta.getFoto());

       } catch (JSONException e) {
           e.printStackTrace();
       }
       return obj;
   }
   /**
    *
    * @param respostas
    * @return
    */
   private JSONArray generateJsonRespostas(List<Resposta> respostas) {
       JSONArray arrayRespostas = new JSONArray();
       for (Resposta resposta : respostas) {
           arrayRespostas.put(this.generateJson(resposta));
       }
       return arrayRespostas;
   }
   /**
    *
    * @param aplicacoes
    * @throws IllegalAccessException
    * @throws InstantiationException
    * @throws JSONException
    * @throws IOException
    * @throws HttpException
    * @throws ClientProtocolException
    */
   @SuppressWarnings("unchecked")
	private void sendAplicacoes(List<Aplicacao> aplicacoes)
	 throws JSONException, IllegalAccessException, InstantiationException, ClientProtocolException, IOException, HttpException {

       // Sends the form fields usuario, senha and aplicacao (the JSON array as text), encoded in
       // UTF-8.
       HttpClient httpclient = new DefaultHttpClient();
       HttpPost httppost = new HttpPost( "http://" + getServer() + "/" + sendAplicacao);

		// Add your data
       List<NameValuePair> params = new ArrayList<NameValuePair>(3);
       params.add(new BasicNameValuePair("usuario", login));
       params.add(new BasicNameValuePair("senha", senha));

       params.add(new BasicNameValuePair("aplicacao", generateJsonAplicacoes(aplicacoes).toString()));
       httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

       HttpResponse response = httpclient.execute(httppost);

       // Throws before anything is saved, so the rows stay dirty in the database and are sent
       // again next time, even though generateJson already cleared the flag in memory.
       if (response.getStatusLine().getStatusCode() != 200) {
			Log.e("JSON", response.getStatusLine().getStatusCode() + " - " +  response.getStatusLine().getReasonPhrase());
			throw new HttpException(response.getStatusLine().getStatusCode() + " - " +  response.getStatusLine().getReasonPhrase());
		}

		// Marca a aplicacao como enviada
       for (Aplicacao entrevista : aplicacoes) {
			entrevista.set__dirty(false);
			entrevista.save();
       }
       sendImages();

   }
   /**
    *
    *
    * @throws IOException
    */
   public void atualizarApk(Context context) throws IOException{
   // Devices below Ice Cream Sandwich fetch QuasarAndroid2.apk; others fetch QuasarAndroid.apk.
   // Either way the file is written to the same fixed path on external storage.
   String localAPK;
   localAPK = Environment.getExternalStorageDirectory().toString() + "/zenraRix/apks/QuasarAndroid.apk";
    File outFile = new File(localAPK);
        URL myFileURL = new URL("http://"+ getServer() +"/update/android/QuasarAndroid2.apk");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			myFileURL = new URL("http://"+ getServer() +"/update/android/QuasarAndroid.apk");
		}
		BufferedInputStream inputStream = new BufferedInputStream(myFileURL.openStream());
        int byt;

	    	// Removes the previous download, or creates the folders when there is no file yet.
	    	if (outFile.exists())
	    		outFile.delete();
    		else
    	    	outFile.getParentFile().mkdirs();
    	    BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
		    try {
		    // Copies one byte per read call through the buffered streams. The finally block closes
		    // both streams even if the copy fails.
		    byt = inputStream.read();
		    while(byt != -1) {
		    	outputStream.write(byt);
		    	byt = inputStream.read();
		    }
		    } finally {
		    inputStream.close();
		    outputStream.flush();
		    outputStream.close();
		    }
		    // The installer is started only when the downloaded archive has the same package name
		    // and signatures as the installed app. Otherwise the file is deleted and an
		    // IOException is thrown.
		    if (!assinaturaConfere(context, outFile)) {
		    	outFile.delete();
		    	throw new IOException("Assinatura do pacote nao confere com a do aplicativo instalado");
		    }
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setDataAndType(Uri.fromFile(outFile), "application/vnd.android.package-archive");
		    context.startActivity(intent);

    }
	/**
	 * Returns false if the archive can't be parsed or names another package. Otherwise it returns
	 * true only when the archive has at least one signature and Arrays.equals finds the same count
	 * and the same signatures in the same order as the installed package.
	 */
	private boolean assinaturaConfere(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo baixado = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (baixado == null || !context.getPackageName().equals(baixado.packageName))
			return false;
		try {
			PackageInfo instalado = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return baixado.signatures != null && baixado.signatures.length > 0
					&& Arrays.equals(baixado.signatures, instalado.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Reads the stored "server" config value and falls back to the default field.
	 */
	public String getServer() {
		return dba.getStringConfig("server", server);
	}


	public void setServer(String server) {
		dba.setConfig("server", server);
	}


	/**
	 * Loads lazily from the database. When a user is found, it also copies their login and
	 * password into the fields. If none is stored, usuario stays null and the load is retried on
	 * the next call.
	 */
	public Usuario getUsuario() {
		if (usuario == null) {
			usuario = Usuario.load();
			if (usuario != null) {
				login = usuario.getLogin();
				senha = usuario.getSenha();
			}
		}
		return usuario;
	}


	public String getLogin() {
		return login;
	}


	public void setLogin(String login) {
		this.login = login;
	}


	public String getSenha() {
		return senha;
	}


	public void setSenha(String senha) {
		this.senha = senha;
	}


	public void setServerPort(int serverPort) {
        dba.setConfig("serverPort",serverPort);
    }
	/**
	 * Deletes every application and answer row. Photo files on disk are left in place.
	 */
	public void cleanAplicacoes() {
        dba.delete("bpf_aplicacao", null);
        dba.delete("bpf_resposta", null);
	}
	/**
	 * Counts applications still flagged dirty (__dirty = 'Y'), which are the ones not yet sent,
	 * and stores them in the aplicacoes field.
	 */
	public boolean PossuiAplicacaoNenviada(){
		try {
			aplicacoes = Aplicacao.list("__dirty = 'Y' ", null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();

		} catch (InstantiationException e) {
			e.printStackTrace();

		}

		return aplicacoes.size()>0;

	}

    public boolean aplicacoesNfinalizadas(){

        try {
            // Applications with a null or empty data_fim, which are ones that were started but not
            // closed.
            aplicacoes= Aplicacao.list(" data_fim is null or data_fim = '' " , null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();

        } catch (InstantiationException e) {
            e.printStackTrace();

        }
        // Resumes the first open application: loads its sheet, calls setPlanilha to reload the
        // questions, and makes it the current application. It then restores the current question
        // from the "questaoAtual" config. The default -1 matches a question only if one has that
        // id.
        if (aplicacoes.size()>0){
           Planilha plan;
            plan = new Planilha(aplicacoes.get(0).getPlanilha_id());
            plan.read();
            this.setPlanilha(plan);
            this.aplicacao=aplicacoes.get(0);
            for (Questao questao : questoes) {
                if (questao.getId() == dba.getIntConfig("questaoAtual",-1) ){
                    setQuestao(questao);

                }

            }

        }
        if (aplicacoes.size()>0){
            return true;
        }
        else {
            return false;
        }
    }

    public void saveCodQuestaoAtual(){
        // Persists the current question id so that aplicacoesNfinalizadas can restore it after a
        // restart.
        dba.setConfig("questaoAtual", this.questao.getId());
    }


	public boolean comparaVersaoAPK(Context context) throws PackageManager.NameNotFoundException, IOException {

		// On Ice Cream Sandwich and later this returns true with no network call. On older
		// versions it returns true only if the server's version file holds a larger integer than
		// the installed versionCode. Example: installed 12 and file "13" gives true; "12" gives
		// false. An empty body gives false.
		boolean atualizacaoApk = true;

		if ( (Build.VERSION.SDK_INT) < Build.VERSION_CODES.ICE_CREAM_SANDWICH ){
			String pkName = context.getPackageName();
			int versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
			URL mytxtURL = new URL("http://"+ getServer() +"/update/android/QuasarAndroid.version");

			BufferedReader in = new BufferedReader(new InputStreamReader(mytxtURL.openStream()));

			String str = in.readLine();
			in.close();
			atualizacaoApk = false;
			if (str != null){
				int versionCodeTxt = Integer.parseInt( str );
				if (versionCode < versionCodeTxt){
					atualizacaoApk = true;
				}
			}
		}
		return atualizacaoApk;
	}

	/**
	 * Reseta a senha, mantendo o login
	 */
	public void logoutUsuario() {
		// Only the stored password is blanked. The stored login stays, so usuarioLogado then fails
		// the password comparison.
		dba.setConfig("senha", "");
	}

	/**
	 * Atualiza o login e senha com os valores digitados
	 * @param login 	Login que foi digitado
	 * @param senha 	Senha digitada
	 * @param context	Contexto para exibir os Toast
	 * @return 			true  = valor atualizado com sucesso
	 * 					false = erro
	 */
	public boolean loginUsuario(String login, String senha, Context context) {

		boolean retorno = true;
		// The typed values are stored before checking and stay stored even when the check fails.
		// The check reads the usuario field directly, not through getUsuario.
		dba.setConfig("login", login);
		dba.setConfig("senha", senha);
    	if (usuario.getLogin().equals(dba.getStringConfig("login", null))) {
    		if (usuario.getSenha().equals(dba.getStringConfig("senha", null))){
    			Toast toast = Toast.makeText(context,"Usuario logado com sucesso",Toast.LENGTH_LONG);
    			toast.show();
    		}
    		else {
    			Toast toast = Toast.makeText(context,"Erro! Verifique a senha e tente novamente!",Toast.LENGTH_LONG);
    			toast.show();
    			retorno = false;
    		}
    	}
    	else if (!dba.getStringConfig("login", null).equals("")){
    		Toast toast = Toast.makeText(context,"Erro! Verifique o login e tente novamente!",Toast.LENGTH_LONG);
			toast.show();
			retorno = false;
    	}
    	return retorno;
	}

	/**
	 * Valida a senha e login de acesso ao App
	 *
	 * @return 			true  = usuario logado
	 * 					false = usuario nao logado
	 */
	public boolean usuarioLogado() {
		// getUsuario runs first to refresh the login and senha fields from the stored user. The
		// result is true when both stored config values match those fields. It is also true when
		// the stored login is empty, in which case the current fields are written into the config.
		boolean retorno = false;

		getUsuario();
		if ((dba.getStringConfig("login", null) != null || dba.getStringConfig("login", null) != null)){
			if ((dba.getStringConfig("login", null) != null && dba.getStringConfig("senha", null) != null)) {
				if ((getLogin().equals(dba.getStringConfig("login", null))) && (getSenha().equals(dba.getStringConfig("senha", null)))){
					retorno = true;
				}
				else if (dba.getStringConfig("login", null).equals("")) {
					dba.setConfig("login", login);
					dba.setConfig("senha", senha);
					retorno = true;
				}
			}
		}
		return retorno;
	}

    /**
     * @param str
     * @return Calendar do valor de str
     */
    public Calendar strToCalendar(String str) {
    	// The fallback date 1900-01-01 is set first, so an unparseable input such as "" keeps that
    	// date instead of the current time. SimpleDateFormat.parse reads from the start of the
    	// string and may stop before its end.
    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
			Date data = df.parse("1900-01-01");
			calendar.setTime(data);
            data = df.parse( str );
            calendar.setTime(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * @return Calendar de hoje, sem a hora
     */
    public Calendar hoje() {
        // Formats now as yyyy-MM-dd and parses it back, which yields midnight today in the default
        // time zone.
        return strToCalendar(DateFormat.format("yyyy-MM-dd", Calendar.getInstance()).toString());
    }

	public void iniNaoConformidade(){
		// Needs the usuario field, aplicacao, questao and a quesito set through
		// setQuesitoNaoConforme. It takes the first matching answer. When none matches, get(0)
		// throws and resposta becomes null, while the draft fields keep their earlier values
		// unless cleanDetalhesNConformidade reset them.
		String where = "usuario_id = " + this.usuario.getId() +
					" AND aplicacao_id = " + this.aplicacao.getId()+
					" AND questao_id = " + this.questao.getId()+
					" AND quesito_id = " + this.quesito.getId();
		try {
			resposta = Resposta.list(where, null).get(0);
			acaoCorretiva=resposta.getAcao_corretiva();
	        descricaoNaoConformidade=resposta.getDescricao();
	        foto=resposta.getFoto();
		}catch (Exception e){
			resposta = null;
		}

		}
	public void respostaNConformeSave(){
		// Writes the draft fields into the current resposta and saves it, so resposta must have
		// been set by iniNaoConformidade or setRespostaConformidade.
		resposta.setAcao_corretiva(acaoCorretiva);
		resposta.setDescricao(descricaoNaoConformidade);
		resposta.setFoto(foto);
		resposta.save();
	}
	public void setQuesitoNaoConforme (Quesito quesito){
		this.quesito=quesito;
	}
	public Quesito getQuesito(){
		return quesito;
	}
	public String getAcaoCorretiva() {
		return acaoCorretiva;
	}

	public void setAcaoCorretiva(String acaoCorretiva) {
		this.acaoCorretiva = acaoCorretiva;
	}

	public String getDescricaoNaoConformidade() {
		return descricaoNaoConformidade;
	}

	public void setDescricaoNaoConformidade(String descricaoNaoConformidade) {
		this.descricaoNaoConformidade = descricaoNaoConformidade;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String foto) {
		this.foto = foto;
	}

	public Resposta getResposta() {
		return resposta;
	}
	public void sendImages() {
		String imagePath;
		// Each file in the image folder is posted separately as multipart with usuario, senha and
		// photo. A file is deleted only after a 200 response. A failed upload is logged, the loop
		// moves on, and the file stays for the next send.
		File folderImg=new File(  Environment.getExternalStorageDirectory()+"/zenraRix/img/");
		if (folderImg.exists()&&folderImg.isDirectory() ){
			File[] images = folderImg.listFiles();
			for (File file : images ) {
					try {
						imagePath = file.getAbsolutePath();
						File photo = new File(imagePath);
						HttpPost httppost = new HttpPost( "http://" + getServer() + "/transmissao/photo");

						HttpClient httpclient = new DefaultHttpClient();
						MultipartEntity multipartEntity = new MultipartEntity();

						multipartEntity.addPart("usuario", new StringBody(login));
						multipartEntity.addPart("senha", new StringBody(senha));


						multipartEntity.addPart("photo", new FileBody(photo));
						httppost.setEntity(multipartEntity);
						HttpResponse response = httpclient.execute(httppost);

						if (response.getStatusLine().getStatusCode() == 200) {
							photo.delete();
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

			}
		}


	}


	public void cleanFotoResposta(Resposta resp){
		// Reloads the stored answer by its five key ids, then deletes its photo file by name from
		// the image folder. Nothing happens when no row or no photo name is found.
		Resposta cleanResposta = Resposta.load(resp.getUsuario_id(),
				resp.getAplicacao_id(),
				resp.getQuestao_id(),
				resp.getOpcao_id(),
				resp.getQuesito_id() );
     if (  cleanResposta != null) {
       if (cleanResposta.getFoto()!=null){
         File photo = new  File(Environment.getExternalStorageDirectory()+"/zenraRix/img/"+cleanResposta.getFoto());
         photo.delete();
       }
     }
   }

	public ArrayList<Aplicacao> listAplicacoes() {
		ArrayList<Aplicacao> list = null;
		try {
			// Applications of the current sheet, newest first by start date and then by start
			// time. Returns null if the query throws.
			list = Aplicacao.list ("planilha_id = " + planilha.getId(), "data_inicio DESC, hora_inicio DESC" );
		} catch (Exception e) {}
		return list;
	}

	public void iniciarAplicacao() {
		Calendar data_inicio = Calendar.getInstance();
			// Takes the next id from dba, sets the start time to now and empresa to 0 until
			// setEmpresa is called. The application is flagged dirty and saved at once, so
			// aplicacoesNfinalizadas can resume it while data_fim is unset.
			aplicacao = new Aplicacao(dba.nextCodigoAplicacao(), planilha.getId());
			aplicacao.setData_inicio(data_inicio);
			aplicacao.setEmpresa_id(0);
			aplicacao.setUsuario_id(usuario.getId());
        aplicacao.set__dirty(true);
		aplicacao.save();
	}

	public Aplicacao getAplicacao() {
		return aplicacao;
	}

	public void encerraAplicacao() throws ClientProtocolException, JSONException,
            IllegalAccessException, InstantiationException, IOException, HttpException {
        // The local changes are saved before any network call, so a failed send leaves the
        // application stored and flagged dirty, and the exception reaches the caller.
        planilha.setUltima_aplicacao(Calendar.getInstance());
        planilha.save();
		Calendar data_fim = Calendar.getInstance();
		aplicacao.setData_fim(data_fim);
        aplicacao.set__dirty(true);
		aplicacao.save();
        enviaAplicacao();
	}

    public void enviaAplicacao() throws ClientProtocolException, JSONException,
            IllegalAccessException, InstantiationException, IOException, HttpException {
        // Sends every dirty application in id order, one per request, and each successful send
        // also runs sendImages. An exception stops the loop, so later applications remain dirty.
        ArrayList<Aplicacao> aplicacoes = Aplicacao.list ("__dirty = 'Y' ", "id");
    	if (!aplicacoes.isEmpty()) {
    		for (Aplicacao aplicacao : aplicacoes) {
    			ArrayList<Aplicacao> envio = new ArrayList<Aplicacao>();
    			envio.add(aplicacao);
    			sendAplicacoes(envio);
    		}
    	}
    }
	public Questao getQuestao() {
		return questao;
	}
	public void setQuestao(Questao questao) {
		// Throws IndexOutOfBoundsException when the question is not in the current list. On
		// success it records the index and loads the options ordered by "ordem", or sets opcoes to
		// null if that fails.
		idxQuestao = questoes.indexOf(questao);
		if (idxQuestao < 0)
        	throw new IndexOutOfBoundsException ("Questao nao encontrada no questionario");

		this.questao = questao;

		try {
        	opcoes = Opcao.list("questao_id = " + questao.getId(), "ordem" );
		} catch (Exception e) {
			opcoes = null;
		}
	}

	public ArrayList<Questao> getQuestoes() {
		return questoes;
	}
	public Questao getFirstQuestao() {
		// Throws IndexOutOfBoundsException when the sheet has no questions.
		return questoes.get(0);
	}
	/**
	 * Neither next nor previous moves idxQuestao; the caller must pass the returned question to
	 * setQuestao. Example: 3 questions at index 2 gives i = 3, which is not < 3, so the result is
	 * null.
	 */
	public Questao getNextQuestao() {
		Questao q;
		int n = questoes.size();
		int i = idxQuestao + 1;
		if (i < n)
			q = questoes.get(i);
		else
			q = null;
		return q;
	}
	public Questao getPreviousQuestao() {
		Questao q;
		int i = idxQuestao - 1;
		if ( i >= 0)
			q = questoes.get(i);
		else
			q = null;
		return q;
	}
	public boolean hasNextQuestao() {
		int n = questoes.size();
		int i = idxQuestao + 1;
		if (i < n) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * A question that is not in the list gives indexOf -1, so i = 0 and the result is true
	 * whenever the list is non-empty.
	 */
	public boolean hasNextQuestao(Questao questao) {
		int idx = questoes.indexOf(questao);
		int n = questoes.size();
		int i = idx + 1;
		if (i < n) {
			return true;
		} else {
			return false;
		}
	}
	public boolean hasPreviousQuestao() {
		int i = idxQuestao - 1;
		if ( i >= 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * A question that is not in the list gives i = -2, so the result is false.
	 */
	public boolean hasPreviousQuestao(Questao questao) {
		int idx = questoes.indexOf(questao);
		int i = idx - 1;
		if ( i >= 0) {
			return true;
		} else {
			return false;
		}
	}
	public int quantidadeQuestoes() {
		return questoes.size();
	}
	public void cleanDetalhesNConformidade() {
		// Clears the non-conformity draft so values from the previous item do not carry into the
		// next one.
		this.setAcaoCorretiva(null);
		this.setDescricaoNaoConformidade(null);
		this.setFoto(null);
	}

	public static void copyDataToSD(){

		// Copies the database file to download/data.db on external storage in 1 KB chunks. If
		// either stream fails to open, the method returns at once, and copy errors are ignored.
		final String dbSDcard = Environment.getExternalStorageDirectory().toString() + "/download/data.db";
		FileInputStream from;
		FileOutputStream to;
		try {
			from = new FileInputStream(DBACore.getDatabasePath());
			to = new  FileOutputStream(dbSDcard);
		} catch (Exception e) {
			return;
		}

		BufferedInputStream in;
		BufferedOutputStream out;
		try {
			in = new BufferedInputStream(from);
			out = new BufferedOutputStream(to);

			byte[] buf = new byte[1024];
		    int len;
		    while((len = in.read(buf)) > 0){
		        out.write(buf, 0, len);
		    }

	        out.flush();
			from.close();
			to.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Retorna true, se a base de dados atual esta com a versao(base_version)
	 * menor do que a base_version informada no arquivo de recursos.
	 * @param context
	 * @return
	 */
	public boolean versionBase(Context context)
	{
		// The resource holds the expected schema version. Example: resource 5 and getPragma() 4
		// gives true, which means the schema needs upgrading.
		int version = Integer.parseInt(context.getString(R.string.base_version));
		return  version > dba.getPragma();
	}

  /**
   * Retorna true se deve atualizar a estrutura do datatabase
   * @return
   */
	public boolean getupdDatabase(){
		return updDatabase;
	}
	/**
   * Seta valor de deve atualizar banco para o valor informado
   * @param b
   */
	public void setupdDatabase(boolean b){
		updDatabase= b;
	}

   public void beforeUpdate() {
   	   // Closes the main connection and copies the bundled database to "<path>.tmp". The live file
   	   // is attached to tempDB as "old" so that one statement can copy rows from old.<table> into
   	   // the new schema.
   	   updDatabase= true;
       dba.closeDB();
       String tempPath = DBACore.getDatabasePath() + ".tmp";
       dba.copyDataDbFromAssets(tempPath);

       tempDB = SQLiteDatabase.openDatabase(tempPath, null, SQLiteDatabase.OPEN_READWRITE);
       oldDB = SQLiteDatabase.openDatabase(DBACore.getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);

       tempDB.execSQL("ATTACH DATABASE '" + DBACore.getDatabasePath() + "' AS old");
   }

	public boolean tableExists(String tableName) {
		// Checks the old database's sqlite_master. SQLite's LIKE ignores ASCII case and treats %
		// and _ as wildcards.
		Cursor cur = oldDB.rawQuery("SELECT name FROM sqlite_master where type like 'table' and name like ?", new String[]{ tableName });
		try {
			if (cur.getCount() > 0)
				return true;
			else
				return false;
		} finally {
			cur.close();
		}
	}
	 /**
	  * For a table that exists in the old database, the column list holds the new schema's columns
	  * that also exist in the old one, quoted and in new-schema order. Example: new (id, nome,
	  * ativo) and old (id, nome) copies "id", "nome", and ativo takes its default. REPLACE INTO
	  * overwrites bundled rows that clash on a unique key. A table with no common columns is
	  * skipped.
	  */
	 public void updateTable(String tableName) {
	       	String sql;
	       	StringBuffer commonFields = new StringBuffer("");
	       	int j = 0;
	       	if (tableExists(tableName)) {
	       		SQLiteMetadata metaTmp = SQLiteMetadata.getMetadataFor(tableName, tempDB);
	       		SQLiteMetadata metaOld = SQLiteMetadata.getMetadataFor(tableName, oldDB);

	       		int count = metaTmp.getFieldCount();
	       		for (int i=0; i < count; i++) {
	       			String fieldName = metaTmp.getFieldName(i);
	       			int idxField = metaOld.indexOf(fieldName);
	       			if (idxField >= 0) {
	       				if (j > 0)
	       					commonFields.append(", ");
	       				commonFields.append("\"");
	       				commonFields.append(fieldName);
	       				commonFields.append("\"");
	       				j++;
	       			}
	       		}
	       		if (j > 0) {
	       			sql = "REPLACE INTO " + tableName + "("+ commonFields +")" +
       				" SELECT " + commonFields + " FROM old." + tableName ;
	        		Log.i( "Quasar UPDT BASE", sql);
	       			tempDB.execSQL(sql);
	       		}
	       	}
	    }

	   public void updateDatabase() {
	       // Iterates the tables of the new schema, so tables that exist only in the old file are
	       // not carried over.
	       String[] tables = SQLiteMetadata.listTables(tempDB);

	       for (int i=0; i < tables.length; i++)
	           updateTable(tables[i]);
	   }

   public void afterUpdateDatabase() throws IOException {
       File oldFile, tempFile, deleteFile;

       String databasePath = DBACore.getDatabasePath();
       String tempPath = DBACore.getDatabasePath() + ".tmp";

       oldFile = new File(databasePath);

       deleteFile = new File(databasePath +  ".old");
       // Removes any leftover ".old" file before the swap. deleteFile keeps pointing at that path
       // and is used below to roll back.
       deleteFile.delete();

       tempFile = new File(tempPath);

       // The attachment is dropped and both handles are closed before the renames, so the files
       // are not open while they are moved.
       tempDB.execSQL("DETACH DATABASE old");

       tempDB.close();
       oldDB.close();

       // If the live file can't be renamed, this throws with the connections closed and
       // updDatabase still true.
       if (oldFile.renameTo(new File(databasePath +  ".old")) == false)
       	throw new IOException("Não foi possível renomear o arquivo \"" + databasePath +  "\"");
       if (tempFile.renameTo(new File(databasePath)) == false) {
       	// Moves ".old" back to the live name, so the previous database stays in use when the new
       	// file can't take its place.
       	deleteFile.renameTo(oldFile);  //volta renomeacao anterior
           throw new IOException("Não foi possível renomear o arquivo \"" + tempPath + "\"");
       }

       updDatabase= false;
       // Reopens the main connection on the file that is now live.
       dba.connectToDatabase();
   }
	public long daysBetween(Calendar dataIni, Calendar dataFim){

		// Whole days by integer division. Example: 36 hours gives 1. When the end is not after the
		// start, including equal times, the result is -1, not 0.
		long dif = dataFim.getTimeInMillis() - dataIni.getTimeInMillis() ;
		if (dif>0)
			return dif/ (1000*60*60*24)  ;
		else
			return -1;
	}

	public boolean getExibeDiaria(){
		return exibeDiaria;
	}
	public void setExibeDiaria( boolean exibeDiaria){
		this.exibeDiaria = exibeDiaria;
	}

    public void setEmpresa (Empresa empresa){
        // A non-null company's id is saved into the current application at once, so an application
        // must be current. A null only clears the field and leaves the stored empresa_id
        // unchanged.
        this.empresa=empresa;
        if(empresa != null){
            aplicacao.setEmpresa_id(this.empresa.getId());
            aplicacao.save();
        }
    }
	 
	//Se uma planilha tem empresa, deve selecionar uma
	public  boolean hasEmpresa(){ 
	// Checks whether any company is stored locally. It does not filter by the current sheet.
	ArrayList<Empresa> empresas= listEmpresas();
		return (empresas != null &&  empresas.size()>0 );
	
	}
     public ArrayList<Empresa> listEmpresas(){
        // Every company, in no specified order. Returns null if the query throws.
        ArrayList<Empresa> empresas = null;
        try {
            empresas = Empresa.list( null, null);
        } catch (Exception e) {
        }

        return empresas;
        }
}
