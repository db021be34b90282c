/*
 * Shows one question at a time from the shared QuasarController and lets the user step forward and
 * back, cancel the application, or close and submit it. initViewQuestao fills one reused
 * LinearLayout with the question form and calls updateViews. updateViews builds the answer view
 * through ViewResposta.Factory and registers this activity as its observer. Moving to another
 * question follows a fixed order: validate, save answers to the controller, deactivate the old
 * answer view, rebuild the layout, set the controller's current question, activate the new view,
 * and update the title. Closing asks for confirmation and then runs the submission inside a
 * ProgressTask.
 */
package view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import controller.ProgressTask;
import controller.QuasarController;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import model.Questao;
import model.Resposta;
import model.RespostaObserver;

import org.apache.http.HttpException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import zenraRix.android.R;

public class QuestaoActivity extends Activity implements View.OnClickListener, RespostaObserver {
	
	/***************************** ATRIBUTOS ************************************/
	private LinearLayout layoutQuestao;
	/**
	 * Answer view of the question on screen. updateViews replaces it on every rebuild, and
	 * validation, saving, lifecycle forwarding and activation all act on whichever view it holds
	 * at that moment.
	 */
	private ViewResposta viewResposta;
	/**
	 * Instance returned by getInstance. This activity reads the current question, stored answers
	 * and question count from it and writes answers and navigation back to it.
	 */
	private QuasarController controller = QuasarController.getInstance();
	
	/***************************** METODOS AUXILIARES ************************************/
	
	private void initViewQuestao(Questao q, LinearLayout layout) {
		// Clears the container and inflates the form into it with attachToRoot true. The same
		// layoutQuestao object stays the content view for every question; only its children
		// change.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout.removeAllViews();
		inflater.inflate(R.layout.questaoform_layout, layout, true);
		
		layout.setTag(q);
		
		// updateViews sets these listeners again; only the help button is wired here alone.
		Button buttonProximo = (Button) layout.findViewById(R.id.buttonProximo);
		buttonProximo.setOnClickListener(this);
		Button buttonAnterior = (Button) layout.findViewById(R.id.buttonAnterior);
		buttonAnterior.setOnClickListener(this);
		Button buttonCancelar = (Button) layout.findViewById(R.id.buttonCancelar);
		buttonCancelar.setOnClickListener(this);
		Button buttonEncerrar = (Button) layout.findViewById(R.id.buttonEncerrar);
		buttonEncerrar.setOnClickListener(this);
		Button buttonAjuda = (Button) layout.findViewById(R.id.buttonAjuda);
		buttonAjuda.setOnClickListener(this);
		updateViews(layout, q);
		
		// Runs on every rebuild. During navigation it runs before controller.setQuestao, which is
		// why onClick calls it a second time afterwards.
		controller.saveCodQuestaoAtual();
	}

	/***************************** ACTIVITY ************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutQuestao = new LinearLayout(this);
		initViewQuestao(controller.getQuestao(), layoutQuestao);
		
		// Title shows the question's order over the total count, for example "Questão 3/10".
		this.setTitle("Questão " + controller.getQuestao().getOrdem() + "/" + controller.quantidadeQuestoes());
		setContentView(layoutQuestao);
		// Activation happens only after the layout becomes the content view. It is paired with the
		// deactivateQuestao calls made during navigation and in onDestroy.
		activateQuestao();
	}
		
	protected void onPause() {
		super.onPause();
		// Forwards the lifecycle event to the current answer view, if one has been built.
		if (viewResposta != null)
			viewResposta.onPause();
	}
	
	protected void onResume() {
		super.onResume();
		if (viewResposta != null)
			viewResposta.onResume();
	}
	
	public void updateButtons(View layout, Questao questao) {
		Button buttonProximo = (Button) layout.findViewById(R.id.buttonProximo);
		Button buttonAnterior = (Button) layout.findViewById(R.id.buttonAnterior);
		Button buttonEncerrar = (Button) layout.findViewById(R.id.buttonEncerrar);
		
		// Anterior appears only when the controller reports an earlier question. On the last
		// question, Proximo is hidden and Encerrar is shown instead, so exactly one of those two
		// is visible.
		if (controller.hasPreviousQuestao(questao)){
			buttonAnterior.setVisibility(View.VISIBLE);
		}
		else
			buttonAnterior.setVisibility(View.GONE);
		
		if (controller.hasNextQuestao(questao))
		{
			buttonProximo.setVisibility(View.VISIBLE);
			buttonEncerrar.setVisibility(View.GONE);
		}
		else
		{
			buttonProximo.setVisibility(View.GONE);
			buttonEncerrar.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateViews(View layout, Questao questao) {
		// Botões
		TextView textPergunta = (TextView) layout.findViewById(R.id.textDescricao);
	
		// The button listeners are wired again here, so calling updateViews on its own still
		// leaves the buttons working.
		Button buttonProximo = (Button) layout.findViewById(R.id.buttonProximo);
		buttonProximo.setOnClickListener(this);
		Button buttonAnterior = (Button) layout.findViewById(R.id.buttonAnterior);
		buttonAnterior.setOnClickListener(this);
		Button buttonCancelar = (Button) layout.findViewById(R.id.buttonCancelar);
		buttonCancelar.setOnClickListener(this);
		Button buttonEncerrar = (Button) layout.findViewById(R.id.buttonEncerrar);
		buttonEncerrar.setOnClickListener(this);
		
		textPergunta.setText(questao.getDescricao());
		
		int tipoQuestao = questao.getTipo();
		LinearLayout layoutResposta = (LinearLayout) layout.findViewById(R.id.viewResposta);
		layoutResposta.removeAllViews();
		// The factory chooses the kind of answer view from the question's type and receives the
		// answers the controller already holds for this question.
		ViewResposta.Factory factory = new ViewResposta.Factory(this);
		factory.setTipo(tipoQuestao);
		factory.setQuestao(questao);
		ArrayList<Resposta> respostas = controller.getRespostas(questao);
		factory.setRespostas(respostas);
		viewResposta = factory.createViewResposta(layoutResposta);
		// With this registration, each answer change calls respostaChanged, which recomputes
		// button visibility.
		viewResposta.registerRespostaObserver(this);
		updateButtons(layout, questao);
	}

	public void cancelaAplicacao()
	{
		// Cancels through the controller first, then closes the screen.
		controller.cancelarAplicacao();
		finish();
	}
	
	private void activateQuestao() {
		if (viewResposta != null)
			viewResposta.onActivate();
	}
	
	private void deactivateQuestao() {
		if (viewResposta != null)
			viewResposta.onDeactivate();
	}
	
	// TODO passar esse processamento pra uma thread
	public void toNextQuestao () {
		if (controller.hasNextQuestao()) {
			// Two checks run in order: validate() must pass, then respondida() must hold. Either
			// failure shows a toast and leaves the current question on screen with nothing saved.
			if(viewResposta.validate()){
				//Mostra mensagem de campos obrigatórios.
				if(!viewResposta.respondida()){
					Toast.makeText(this, "Questão Obrigatoria, responda complematemente para continuar.", Toast.LENGTH_LONG).show();
					return;
				}
				
				Questao nextQuestao = controller.getNextQuestao();
				// Answers must be saved before initViewQuestao, because the rebuild replaces
				// viewResposta and the old view's input would then be lost.
				saveRespostas();
				// Must run before the rebuild, while the field still points at the view that is
				// leaving.
				deactivateQuestao();
				
				initViewQuestao(nextQuestao, layoutQuestao);
				
				// The controller's current question changes only after the new view is built, and
				// the title below then reads the new order.
				controller.setQuestao(nextQuestao);
				activateQuestao();
				
				this.setTitle("Questão " + controller.getQuestao().getOrdem() + "/" + controller.quantidadeQuestoes());
			}
			else
				Toast.makeText(this, "Resposta inválida para essa questão. Corrija antes de prosseguir.", Toast.LENGTH_LONG).show();
		}
	}
	
	// TODO passar esse processamento pra uma thread
	public void toPreviousQuestao () {
		if (controller.hasPreviousQuestao()) {
			// Going back only needs a valid answer; unlike moving forward, it does not require the
			// question to be answered.
			if (viewResposta.validate()) {
				Questao prevQuestao = controller.getPreviousQuestao();
				saveRespostas();
				deactivateQuestao();
				
				initViewQuestao(prevQuestao, layoutQuestao);
				
				controller.setQuestao(prevQuestao);
				activateQuestao();
				
				this.setTitle("Questão " + controller.getQuestao().getOrdem() + "/" + controller.quantidadeQuestoes());
				
			} else {
				Toast.makeText(this, "Resposta inválida para essa questão. Corrija antes de prosseguir.", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void saveRespostas() {
		// Hands whatever the current answer view holds to the controller; there is no check here,
		// since callers validate first.
		controller.setRespostas(viewResposta.getRespostas());
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonAjuda:
				// Opens the help screen without touching question state.
				Intent intent = new Intent(this, AjudaQuestaoActivity.class);
				startActivity(intent);
				break;
				
			case R.id.buttonAnterior:
				toPreviousQuestao();
				// Saved again here because the save inside initViewQuestao ran before
				// controller.setQuestao had moved to the new question.
				controller.saveCodQuestaoAtual();
				break;
				
			case R.id.buttonProximo:
				toNextQuestao();
				controller.saveCodQuestaoAtual();
				break;
				
			case R.id.buttonEncerrar:
				// Closing needs the current question valid and answered. It also asks for
				// confirmation, because closed applications cannot be edited.
				if(!viewResposta.validate())
					Toast.makeText(this, "Resposta inválida para essa questão. Corrija antes de prosseguir.", Toast.LENGTH_LONG).show();
				else if(viewResposta.respondida()){
					    // One listener serves both dialog buttons and switches on which. Only the
					    // positive button starts the submission; the negative one leaves
					    // everything unchanged.
					    DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
								case DialogInterface.BUTTON_POSITIVE:
									// ENCERRAR APLICAÇÃO!
									// Cria uma estrutura de pregress background para enviar a aplicação
									// via web.
									
									ProgressTask progressTask = new ProgressTask(QuestaoActivity.this, "Enviando Aplicação...") {
										
										// Each caught exception is rethrown as the same type with
										// a user-facing message, because handleException shows
										// only getMessage().
										@Override
										public void task() throws Exception {
											// Saves the answers on screen before sending, so the
											// last question's input is included in what
											// encerraAplicacao sends.
											saveRespostas();
											try {
												controller. encerraAplicacao();
											} catch (ClientProtocolException e) {
												e.printStackTrace();
												throw new ClientProtocolException("Erro no envio de dados!"
														+ "\n\nVerifique as configurações e conexão com a "
														+ "rede de dados e tente novamente!\n" + e.getMessage());
											} 
											catch (JSONException e) {
												e.printStackTrace();
												throw new JSONException("Erro no envio de dados!\n\n" +
														"Criando arquivo de envio! CODIGO DE ERRO: 02");
											} catch (IllegalAccessException e) {
												e.printStackTrace();
												throw new IllegalAccessException("Erro no envio de dados!"
														+ "\n\nVerifique as configurações e conexão "
														+ " com a rede de dados e tente novamente!"
														+ "\n" + e.getMessage());
											} catch (InstantiationException e) {
												e.printStackTrace();
												throw new InstantiationException("Erro no envio de dados!" +
														"\n\nVerifique as  "
														+ "configurações e conexão "
														+ " com a rede de dados e tente novamente!" +
														"\n" + e.getMessage());
											} catch (HttpException e) {
												e.printStackTrace();
												throw new HttpException("Erro no envio de dados, Verifique suas  "
														+ "configurações e conexão "
														+ " com a rede de dados e tente novamente\n" + e.getMessage());
											} catch (UnknownHostException e) {
												// This clause must come before the IOException
												// clause because UnknownHostException is a subclass
												// of it; in the reverse order the compiler rejects
												// it as unreachable.
												e.printStackTrace();
												throw new UnknownHostException("ERRO CODIGO: 05" +
														"\n\nErro enviando entrevista!\n" +
														"Será feita outra tentativa de envio no fim da proxima entrevista ou no atalho menu > enviar\n" + e.getMessage());
											} catch (IOException e) {
												e.printStackTrace();
												throw new IOException("ERRO CODIGO: 4612" +
														"\n\nErro enviando entrevista!\n" +
														"Será feita outra tentativa de envio no fim da proxima entrevista ou no atalho menu > enviar\n" +
														e.getMessage());
											} catch(Exception e){
												// Any remaining exception type is wrapped in an
												// IOException carrying the generic message.
												e.printStackTrace();
												throw new IOException("Erro inesperado enviando respostas!" +
														"\nSerá feita outra tentativa de envio no fim da proxima entrevista ou no atalho menu > enviar\n" +
														e.getMessage());
											}
										}
										@Override
										public void handleException(Exception e) {
											AlertDialog.Builder builder = new AlertDialog.Builder(QuestaoActivity.this);
											builder.setTitle("Atenção!");
											builder.setMessage(e.getMessage());
											builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													finish();
												}
											});
											// Not cancelable, so the dialog can only be dismissed
											// with "ok", and that finishes the activity.
											builder.setCancelable(false);
											builder.create().show();
										}
										
										@Override
										protected void onPostExecute(Exception result) {
											super.onPostExecute(result);
											
											// A null result means the task completed without an
											// exception, so the activity closes here; on the error
											// path it closes through the dialog's ok button
											// instead.
											if(result == null)
												finish();
										}
									};
									
									// inicializa a estrutura de progress background
									progressTask.execute(100);
									
									break;
									
								case DialogInterface.BUTTON_NEGATIVE:
									// NÃO FAZ NADA! NÃO ENCERRA APLICAÇÃO!
									break;
							}
						}
					};
					
					// Asks for confirmation first because a closed application can no longer be
					// edited.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Atenção!");
					builder.setMessage("Aplicações encerradas não poderão ser alteradas. Deseja realmente encerrar?")
					.setPositiveButton("Sim", click)
					.setNegativeButton("Não", click).create().show();
				}
				else
					Toast.makeText(this, "Questão Obrigatoria, responda complematemente para continuar.", Toast.LENGTH_LONG).show();						
				break;
				
			case R.id.buttonCancelar:
				// Uses the same confirmation as the back key; only "Sim" cancels the application.
				DialogInterface.OnClickListener clickCancelar = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
							case DialogInterface.BUTTON_POSITIVE:
								cancelaAplicacao();
								break;
								
							case DialogInterface.BUTTON_NEGATIVE:
								// NÃO FAZ NADA! 
								break;
						}
					}
				};
				
				AlertDialog.Builder buildercancelar = new AlertDialog.Builder(this);
				buildercancelar.setTitle("Atenção!");
				buildercancelar.setMessage("Aplicações canceladas terão todos os seus dados apagados. Deseja realmente cancelar?")
				.setPositiveButton("Sim", clickCancelar)
				.setNegativeButton("Não", clickCancelar).create().show();
				
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key does not leave the screen directly. It asks to cancel the whole
		// application, and "Não" keeps the user on the current question.
		DialogInterface.OnClickListener clickCancelar = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
					case DialogInterface.BUTTON_POSITIVE:
						cancelaAplicacao();
						break;
						
					case DialogInterface.BUTTON_NEGATIVE:
						// NÃO FAZ NADA! 
						break;
				}
			}
		};
		
		AlertDialog.Builder buildercancelar = new AlertDialog.Builder(this);
		buildercancelar.setTitle("Atenção!");
		buildercancelar.setMessage("Aplicações canceladas terão todos os seus dados apagados. Deseja realmente cancelar?")
		.setPositiveButton("Sim", clickCancelar)
		.setNegativeButton("Não", clickCancelar).create().show();
	}
	
	@Override
	protected void onDestroy() {
		// Deactivates the answer view before the activity is torn down, completing the pairing
		// with activateQuestao.
		deactivateQuestao();
		super.onDestroy();
	}

	@Override
	public void respostaChanged(List<Resposta> respostas) {
		// Reads the current question again from the controller and recomputes which navigation
		// buttons are visible for the answers just changed.
		Questao questao = controller.getQuestao();
		updateButtons(layoutQuestao, questao);
	}
}
