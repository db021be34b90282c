/*
 * Runs the main screen, which lists Planilha rows for the logged-in user and offers menu actions
 * to send, receive, update the app, change settings and switch the list filter. Shared state lives
 * in the QuasarController singleton: login, selected Planilha, the filter flag and a
 * database-update flag that other screens and this one read. onCreate opens the database, checks
 * the APK version and may start a database update task. onResume is the central refresh and
 * re-entry point: it sends the user to login or to QuestaoActivity, or rebuilds the sorted list.
 * The receive and database-update tasks call onResume again when they finish, so the list shows
 * the new data.
 */
package view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import controller.ProgressTask;
import controller.QuasarController;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Comparator;

import model.Aplicacao;
import model.DBACore;
import model.Planilha;
import model.Usuario;

import org.apache.http.HttpException;
import org.apache.http.auth.InvalidCredentialsException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import zenraRix.android.R;

/**
 * The activity registers itself as the list's item click listener in onCreate, so a tap on a row
 * is handled by onItemClick here.
 */
public class ZenraRixActivity extends Activity implements AdapterView.OnItemClickListener {    	

	private TextView txtcodigo;

	private TextView txtusuario;
	
	private ListView listView;
	
	/**
	 * Set in onCreate before any other method uses it; every action below reads or writes its
	 * state through this one instance.
	 */
	QuasarController controller; 
	
	Toast toastException;
	
	TextView textView;
	
	/**
	 * Menu.NONE is 0, so this request code is 1; onActivityResult only reads the result extra when
	 * the request code matches.
	 */
	private static final int PerseusAct = Menu.NONE + 1;	
	
	Aplicacao aplicacao;

	/**
	 * These stay null until onCreateOptionsMenu runs, which can be after the first onResume, so
	 * code that touches them must check for null first.
	 */
	MenuItem menuUsuario = null;
	MenuItem menuEnviar = null;
	MenuItem menuReceber = null;
	MenuItem menuConfiguracoes = null;
	MenuItem menuSobre = null;
	MenuItem menuAtualizar = null;
	MenuItem menuFiltro = null;
  
  	//1- Criacao
 	@Override
 	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		
		//seta conexao
		DBACore.getInstance(this).connectToDatabase();	
				
		//controller
		controller = QuasarController.getInstance();		
		
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.main);
        
        //instancia os atributos
        this.txtusuario = (TextView) findViewById(R.id.txtcodusuario);
        this.txtcodigo = (TextView) findViewById(R.id.txtcodcodigo);
       
    	//lista
    	listView = (ListView)findViewById(R.id.listView); 
        listView.setOnItemClickListener(this);
        
        // May show a dialog offering an app update before the database check below runs.
        verificaVersao();
       
        //atualizar database
        if(controller.versionBase(this)){
	         
	        // While this flag is true, onResume skips all of its work, so the list is not built
	        // from a database that is still being updated. The task's onPostExecute calls onResume
	        // again once afterUpdateDatabase has run.
	        controller.setupdDatabase(true);
	        
	        //chama tasknova update database
	        initUpdateBase();
        }
	}
 	
    //criacao dos menus
 	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
 		super.onCreateOptionsMenu(menu);
		
 		//inclui os itens no menu
 		menuFiltro = menu.add(Menu.FIRST, Menu.FIRST + 6, 0 , controller.getExibeDiaria()?"Exibir Todas":"Exibir Diarias");
		// Menu.FIRST is 1, so the item ids are 1 to 7, and onOptionsItemSelected switches on them.
		// The order argument sets the display order, so the filter item (id 7, order 0) is shown
		// first.
		menuEnviar = menu.add(Menu.FIRST, Menu.FIRST + 1, 1 , "Enviar");
		menuReceber = menu.add(Menu.FIRST, Menu.FIRST + 2, 2 , "Receber");
		menuUsuario = menu.add(Menu.FIRST + 1, Menu.FIRST, 3 , "Usuário");
		menuConfiguracoes = menu.add(Menu.FIRST + 1, Menu.FIRST + 3, 4 , "Configurações");
		menuAtualizar = menu.add(Menu.FIRST + 1, Menu.FIRST + 5, 5 , "Atualizar");
		menuSobre = menu.add(Menu.FIRST + 2, Menu.FIRST + 4, 6 , "Sobre");			

		//seta o estado dos botoes
		updateMenuItens();
		
		return true;	
	}

	//2- Método de tratamento das opções do clicadas
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
	   	super.onOptionsItemSelected(item);         
		
		//valor de retorno
	   	boolean retorno = false;
	   	
	   	//chama a atividade do item selecionado
	   	switch (item.getItemId()) {
	   	// Each case maps one item id from onCreateOptionsMenu to an action; every action method
	   	// returns true.
	   	case (Menu.FIRST):
	   		retorno = initUsuarioActivity();
	   		break;
	   	case (Menu.FIRST + 1):
	   		retorno = sendEntrevistas();
	   		break;
	   	case (Menu.FIRST + 2):
	   		retorno = receive();
	   		break;
	   	case (Menu.FIRST + 3):
	   		retorno = initConfigActivity();
	   		break;
	   	case (Menu.FIRST + 4):
	   		retorno = initSobreActivity();	   		
	   		break;
	   	case (Menu.FIRST + 5):
	   		retorno = initAtualizacao();
	   		break;
	   	case (Menu.FIRST + 6):
	   		retorno = alterFilterPlanilhas();
	   		break;
	   	}
	   	// An unknown id leaves this false, so the framework goes on to offer the item to other
	   	// handlers.
	   	return retorno;		
   }	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView lv = (ListView) parent;
		// The cast holds because onResume only ever sets a PlanilhaAdapter on this list.
		PlanilhaAdapter adapter = (PlanilhaAdapter) lv.getAdapter();
		
		Planilha plan = adapter.getItem(position);		
		
		// The chosen row goes to DetalhePlanilhaActivity through the controller singleton, not
		// through intent extras.
		controller.setPlanilha(plan);
		
		Intent intent = new Intent(this, DetalhePlanilhaActivity.class);
		startActivity(intent);				
		
	}		
	
	@Override
   //ativity de retorno
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		 
		
		// Stays 0 for other request codes or a non-OK result, so the switch below then does
		// nothing.
		int acao = 0;
		  
		  super.onActivityResult(requestCode, resultCode, data);
		  if (requestCode == PerseusAct && resultCode == RESULT_OK) {
		    acao = data.getIntExtra("acaoUsuarioAct", 0); 
		  }
		  switch(acao){
		  	// Cancelling login closes this screen only when nobody is logged in, so the list can't
		  	// be reached without a user.
		  	case R.id.buttonCancelar:
		  		if(!controller.usuarioLogado())
		  			finish();
		  		break;
		  	// Logout always closes the screen, whatever the login state.
		  	case R.id.buttonLogout:
		  		finish();			
		  		break;
		  }	
    }
	
	@Override
	//Evento onResume
	 protected void onResume() {
		super.onResume();
		
		// Does nothing while a database update is running; initUpdateBase calls onResume again
		// when the update ends.
		if(!controller.getupdDatabase()){
			if(controller.usuarioLogado()){						
				// Unfinished applications take precedence: the user is sent to QuestaoActivity,
				// and the list and menu are not refreshed.
				if(controller.aplicacoesNfinalizadas()){					
					Intent intent = new Intent(this, QuestaoActivity.class);
					startActivity(intent);
				}else{
					Usuario usuario = Usuario.load();
					
					if(usuario!=null){															
									
						//setup projetos
						ArrayList<Planilha> planilhas = controller.listPlanilhas(); 		
						
						txtusuario.setText(usuario.getNome());
						txtcodigo.setText(Integer.toString(usuario.getId()));
						
						// When the controller returns null, no new adapter is set, so the list
						// keeps whatever adapter it had before.
						if(planilhas != null){								
						
							// A new adapter is built on every refresh, so a filter change or newly
							// received data shows up without separate bookkeeping.
							PlanilhaAdapter adp = new PlanilhaAdapter(this, R.layout.item_list_questionario, planilhas);
					 		
							// Orders rows by status ascending, then by name when both statuses are
							// equal; rows with no status are ordered by name among themselves. A
							// row with status 2 always sorts ahead of a row with no status, and a row
							// with no status ahead of one with any other status.
							adp.sort(new Comparator<Planilha>() { 
				 			    @Override 
				 			    public int compare(Planilha p1, Planilha p2) { 
				 			        int value = 0;
				 			       
										if(p1.getStatus()!= null){
											if(p2.getStatus()!= null){

												if (p1.getStatus() > p2.getStatus()) {
													value = 1;
												} else if (p1.getStatus() == p2.getStatus()) {
													// Example: two rows with status 1 named "B" and "A"
													// compare as "B".compareTo("A"), which is positive,
													// so "A" is placed first.
													value = p1.getNome().compareTo(p2.getNome());
												} else {
													value = -1;
												}
												
											}else{//p2.staus == null
												if (p1.getStatus() == 2) {
													value = -1;
												} else {
													value = 1;
												}
											}															
										}else{//p1 == null
											if(p2.getStatus()== null){
												value = p1.getNome().compareTo(p2.getNome());
										    }else{ //p2.status!= null
										    	if (p2.getStatus() == 2) {
													value = 1;
										    	} else {
													value = -1;
												}
										    }
										}
				 			        return value; 
				 			    } 
				 			}); 
							
							// The adapter is set after sorting, so the list is drawn only once,
							// already in order.
							listView.setAdapter(adp);	
						}		
					}
					
					//seta visibilidade do menu
					updateMenuItens();
				}				
			}else{
				//aciona atividade
			  	Intent intentUsuario = new Intent(this, UsuarioActivity.class);			  		
			  	// Started for a result with PerseusAct, so onActivityResult can close this screen
			  	// if login is cancelled.
			  	startActivityForResult(intentUsuario, PerseusAct); 		
			}	
		} 
	}	 

	//modifica estados dos botoes
	public void updateMenuItens(){		
		
		boolean logado;	
			// Only Send and Receive depend on login; the other items stay enabled at all times.
			logado = controller.usuarioLogado();	
		
		// Atualiza os botoes
		if(menuEnviar != null) 		menuEnviar.setEnabled(logado);					
		if(menuReceber != null)		menuReceber.setEnabled(logado);	

	}
	
	//inicia a atividade do usuario
	public boolean initUsuarioActivity(){
    	
	  	Intent intentUsuario = new Intent(this, UsuarioActivity.class);			  		
	  	// Uses the same request code as the automatic login prompt in onResume, so a cancel or
	  	// logout here is handled the same way.
	  	startActivityForResult(intentUsuario, PerseusAct); 		
	  	
	  	return true;
	}
	
	//dispara processo de envio de entrevistas
	public boolean sendEntrevistas(){
		
		//controller
		controller.getUsuario();			
		
			//cria tarefa assincrona para enviar as entrevistas
			ProgressTask progressEnviaEntrevistas = new ProgressTask(this, "Enviando Entrevistas..") {
				@Override				
				public void task() throws Exception {
						
						try {				
							//controller
							controller.enviaAplicacao();
					
						}catch(ClientProtocolException ce){
							ce.printStackTrace();
							throw new ClientProtocolException("Erro no envio de dados!\n\nVerifique as configurações e conexão com a rede de dados e tente novamente!\n" + ce.getMessage());
						} catch (JSONException e) {
							e.printStackTrace();
							throw new JSONException("Erro no envio de dados!\n\nCriando arquivo de envio! CODIGO DE ERRO: 02");								
						} catch (IllegalAccessException e) {
							e.printStackTrace();
							throw new IllegalAccessException("Erro no envio de dados!\n\nVerifique as configurações e conexão com a rede de dados e tente novamente!\n" + e.getMessage());
						} catch (InstantiationException e) {
							e.printStackTrace();
							throw new InstantiationException("Erro no envio de dados!\n\nVerifique as configurações e conexão com a rede de dados e tente novamente!\n" + e.getMessage());							
						}catch(HttpException he){
							he.printStackTrace();
							throw new HttpException("Erro no envio de dados, Verifique suas configurações e a conexão com a rede de dados e tente novamente\n" + he.getMessage());
						}catch(final UnknownHostException ue){
							ue.printStackTrace();
							throw new UnknownHostException("ERRO CODIGO: 05\n\nErro no envio dos dados!\nVerifique as configurações e tente novamente!\n" + ue.getMessage());
						}
						catch (IOException e) {
							e.printStackTrace();
							throw new IOException("ERRO CODIGO: 4612\n\nErro no envio dos dados!\nVerifique sua conexão com a rede de dados e tente novamente\n" + e.getMessage());
						}
						
				}
			};
			// Starts the task and returns at once; the sending goes on in the background after
			// this method returns true.
			progressEnviaEntrevistas.execute(100);			
		
		return true;		
	}
	
	//realiza o recebimento dos dados
	public boolean receive(){

		//controller
		controller.getUsuario();	
		
		// Follows the same pattern as sending. InvalidCredentialsException is a subclass of
		// HttpException, so its catch must come first; both are rethrown unchanged, keeping their
		// own messages.
		ProgressTask progressTask = new ProgressTask(this, "Recebendo dados...") {
				@Override				
				public void task() throws Exception {
						try {	
							//controller
							controller.receiveAll();
							
						}catch(ClientProtocolException ce){
							ce.printStackTrace();
							throw new ClientProtocolException("Erro no recebimento de dados!\n\nVerifique as configurações e conexão com a rede de dados e tente novamente!\n" + ce.getMessage());
						} catch (JSONException e) {
							e.printStackTrace();
							throw new JSONException("Erro no recebimento de dados!\n\nCriando arquivo de envio! CODIGO DE ERRO: 02 " + e.getMessage());
						}catch(InvalidCredentialsException ie){
							ie.printStackTrace();
							throw ie;
						}catch(HttpException he){
							he.printStackTrace();							
							throw he;
						}catch(final UnknownHostException ue){
							ue.printStackTrace();
							throw new UnknownHostException("ERRO CODIGO: 05\n\nErro no recebimento dos dados!\nVerifique as configurações e tente novamente!\n" + ue.getMessage());
						}
						catch (IOException e) {
							e.printStackTrace();
							throw new IOException("ERRO CODIGO: 4612\n\nErro no recebimento dos dados!\nVerifique sua conexão com a rede de dados e tente novamente\n" + e.getMessage());
						}						
				} 
				
				@Override
				protected void onPostExecute(Exception result){
					// Rebuilds the list and the menu state from the data just received, before the
					// base class finishes its post-execute handling.
					onResume();
					super.onPostExecute(result);				
				}	
				
				@Override
				public void handleException(Exception ex){
					// Only delegates to ProgressTask's own handling.
					super.handleException(ex);
				}
			};
			progressTask.execute(100);			   		
		return true;
	}

	//configuracoes
	public boolean initConfigActivity(){
		
    	//aciona atividade de configuracao
	  	Intent intentConfig = new Intent(this, ConfiguracaoActivity.class);		  	
	  	this.startActivity(intentConfig); 
	return true;
	}
	
	//outros 
	public boolean initSobreActivity(){
			  	
		//aciona atividade sobre
	  	Intent intentSobre = new Intent(this, SobreActivity.class);		  	
	  	this.startActivity(intentSobre); 
		return true;
	}
	
	
	/**
	 * Compares the installed and available APK versions on the calling thread, then either runs
	 * atualizarApk in a background task or shows a toast. The checked exceptions from the
	 * comparison are only logged, and the method returns true in every case.
	 */
	public boolean initAtualizacao(){
		
		try {
			boolean atualizar = controller.comparaVersaoAPK(this);	
			
			if(atualizar){
				
				//cria tarefa assincrona para atualizar a aplicacao
				ProgressTask progressAtualizar = new ProgressTask(this, "Atualizando Aplicação! Aguarde..") {
					@Override				
					public void task() throws Exception {
							try {				
								//controller
								controller.atualizarApk(ZenraRixActivity.this);
								
							}
							catch (IOException e) {
								e.printStackTrace();
								// Any IOException from the download is rethrown with a readable
								// message, the same message text the receive task uses.
								throw new IOException("ERRO CODIGO: 4612\n\nErro no recebimento dos dados!\nVerifique sua conexão com a rede de dados e tente novamente\n" + e.getMessage());
							}
					} 
					
					@Override
					protected void onPostExecute(Exception result){
						super.onPostExecute(result);		
						
					}
					
					@Override
					public void handleException(Exception ex){
						super.handleException(ex);
					}
				};
				progressAtualizar.execute(100);			
			}else{					
				//cria a mensagem
				Toast toast = Toast.makeText(this, "Seu aplicativo já está atualizado!",
						Toast.LENGTH_LONG);		
				
			  	toast.show(); 
	
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Called once from onCreate. If a newer APK exists, it asks the user, and "Sim" goes through
	 * initAtualizacao, which compares the versions again before updating.
	 */
	private void verificaVersao(){
		
		//verifica se eh necessario atualizar
		try {
			boolean atualizar = controller.comparaVersaoAPK(this);	
			if(atualizar){
				//Mensagem
				DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons share this listener; only BUTTON_POSITIVE acts, and "Não"
						// just closes the dialog.
						switch(which){
						case DialogInterface.BUTTON_POSITIVE:	
							initAtualizacao();
							break;
						}
					}
				};

				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 builder.setTitle("Atenção!");
				 builder.setMessage("Existe uma nova versão do Quasar Android. Deseja atualizar agora?").
				 setPositiveButton("Sim", click).
				 setNegativeButton("Não", click).
				 create().
				 show();														
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//................................. Base de dados.........................................
	//iniciando update base de dados
	public boolean  initUpdateBase(){
		
		 //cria tarefa assincrona para atualizar a base de dados
		 ProgressTask taskbaseUpdate = new ProgressTask( this, "Atualizando base de dados...") {
				@Override				
				public void task() throws Exception { 	
					// Runs in the background between beforeUpdate, called on the UI thread in
					// onPreExecute, and afterUpdateDatabase, called in onPostExecute.
					controller.updateDatabase();					
				} 
				@Override
				protected void onPreExecute()
				{
					super.onPreExecute();
					controller.beforeUpdate();				
				}
				@Override
				protected void onPostExecute(Exception result){
					
					super.onPostExecute(result);	
					
					try {
						// If afterUpdateDatabase throws an IOException, onResume is skipped and
						// the error goes to the task's handleException, so the list is not
						// rebuilt.
						controller.afterUpdateDatabase();
						onResume();
					} catch (IOException e) {
						handleException(e);
					}
					
				}
			};
		 taskbaseUpdate.execute(100);
		 
		 return true;
	}		
	
	/**
	 * Called only from a menu selection, so menuFiltro has been created by then.
	 */
	private boolean alterFilterPlanilhas(){
		
		// Flips the filter flag in the controller. The title then names the other choice: while
		// only daily rows show, it reads "Exibir Todas". onResume rebuilds the list under the new
		// filter.
		controller.setExibeDiaria(!controller.getExibeDiaria());
		
		menuFiltro.setTitle(controller.getExibeDiaria()?"Exibir Todas":"Exibir Diarias");
		
		onResume();
				
		return true;
	}

	/**
	 * Builds rows by inflating viewResId into a LinearLayout wrapper and colouring its parts by
	 * the row's status.
	 */
	private class PlanilhaAdapter extends ArrayAdapter<Planilha> {
	
		int viewResId;
		Context context;
		
		public PlanilhaAdapter(Context context, int textViewResourceId, ArrayList<Planilha> questionarios) {
			super(context, textViewResourceId, questionarios);
			this.context = context;
			this.viewResId = textViewResourceId;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LinearLayout complexLayout;
			
			Planilha planilha = getItem(position);
			
			// A recycled convertView is reused as is; the cast expects it to be a wrapper this
			// adapter created.
			if(convertView == null)
			{
				 complexLayout = new LinearLayout(context);
		         String service = Context.LAYOUT_INFLATER_SERVICE;
		         LayoutInflater vi;
		         vi = (LayoutInflater)context.getSystemService(service);
		         // attachToRoot is true, so the row layout becomes a child of complexLayout and
		         // lookups below go through the wrapper.
		         vi.inflate(viewResId, complexLayout, true);				
			}else{
				complexLayout = (LinearLayout)convertView; 
			}
			
			// All lookups go through the wrapper, so the row layout must define these ids and
			// layout3 to layout5, or the calls below fail.
			TextView textoCodigo = (TextView)complexLayout.findViewById(R.id.textViewCodigo);
			
			TextView txtCodigo = (TextView)complexLayout.findViewById(R.id.txtListCodigo);
			TextView txtNome = (TextView)complexLayout.findViewById(R.id.txtListPesquisa);
			
			txtCodigo.setText(Integer.toString(planilha.getId()));
			
			txtNome.setText(planilha.getNome());						
						
			//progresso
			if(planilha.getStatus() == null){

				// No status: white and DiariaFundo backgrounds with light gray text. Statuses
				// other than null, 2 and 3 set no colours at all, so such a row shows the colours
				// its view already had, from the layout or from an earlier reuse.
				LinearLayout layout3 = (LinearLayout)complexLayout.findViewById(R.id.layout3);
				layout3.setBackgroundColor(getResources().getColor(R.color.White));						
				
				LinearLayout layout4 = (LinearLayout)complexLayout.findViewById(R.id.layout4);	
				layout4.setBackgroundColor(getResources().getColor(R.color.DiariaFundo));
				
				LinearLayout layout5 = (LinearLayout)complexLayout.findViewById(R.id.layout5);	
				layout5.setBackgroundColor(getResources().getColor(R.color.DiariaFundo));				
				
				textoCodigo.setTextColor(Color.LTGRAY);
				txtCodigo.setTextColor(Color.LTGRAY);
				txtNome.setTextColor(Color.LTGRAY);
				
			}else{
				//finalizado
				if(planilha.getStatus() == 3){

					// Status 3: black and dark gray backgrounds with Gainsboro text.
					LinearLayout layout3 = (LinearLayout)complexLayout.findViewById(R.id.layout3);								
					layout3.setBackgroundColor(getResources().getColor(R.color.Black));						
						
					LinearLayout layout4 = (LinearLayout)complexLayout.findViewById(R.id.layout4);	
					layout4.setBackgroundColor(getResources().getColor(R.color.DarkGray));
					
					LinearLayout layout5 = (LinearLayout)complexLayout.findViewById(R.id.layout5);	
					layout5.setBackgroundColor(getResources().getColor(R.color.DarkGray));
					
					textoCodigo.setTextColor(getResources().getColor(R.color.Gainsboro));				
					txtCodigo.setTextColor(getResources().getColor(R.color.Gainsboro));				
					txtNome.setTextColor(getResources().getColor(R.color.Gainsboro));				
					
				}else{
					//nao enviado campo vermelho
					if(planilha.getStatus() == 2){

						// Status 2: white and BlackRed backgrounds with light gray text.
						LinearLayout layout3 = (LinearLayout)complexLayout.findViewById(R.id.layout3);
						layout3.setBackgroundColor(getResources().getColor(R.color.White));						
						
						LinearLayout layout4 = (LinearLayout)complexLayout.findViewById(R.id.layout4);	
						layout4.setBackgroundColor(getResources().getColor(R.color.BlackRed));
						
						LinearLayout layout5 = (LinearLayout)complexLayout.findViewById(R.id.layout5);	
						layout5.setBackgroundColor(getResources().getColor(R.color.BlackRed));	
						
						textoCodigo.setTextColor(Color.LTGRAY);
						txtCodigo.setTextColor(Color.LTGRAY);
						txtNome.setTextColor(Color.LTGRAY);						
					}
				}
			}
		
			// Returns the wrapper, not the inflated row, so the next call gets this same wrapper
			// back as convertView.
			return complexLayout;
		}			
	} 	

	 
    
}
