package com.valvovex.outyplay.controller.games

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvovex.outyplay.R
import com.valvovex.outyplay.databinding.EquipmentBsBinding
import com.valvovex.outyplay.model.EquipmentStatus
import com.valvovex.outyplay.model.currentUser
import com.valvovex.outyplay.model.sportEquipments
import com.valvovex.outyplay.utils.DBRefs

class EquipmentBS: BottomSheetDialogFragment() {

    private lateinit var binding: EquipmentBsBinding
    lateinit var gameId: String

    lateinit var fragmentActivity: FragmentActivity

    /**
     * Indexed by position in equipmentStatus, not by equipment ID. Six slots match the six buttons
     * in the layout.
     */
    private var equipmentSelected = BooleanArray(6){ false } // booleano que indica cada uno de los equipamientos si han sido seleccionados o no.

    private val equipmentButtons = mutableListOf<Button>() // una lista con los botones de equipamiento.
    private val equipmentRadioButtons = mutableListOf<RadioButton>() // una lista con los botones de equipamiento.

    private var lastClickedIndex = 0 // cuál fue el índice del último botón que ha sido clickado.

    lateinit var equipmentStatus: List<EquipmentStatus>

    lateinit var sport: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Creación de la vista
        val view = inflater.inflate(R.layout.equipment_bs, container, false)

        // Deshabilitación de la caída de la hoja si se pulsa en la vista interna.
        val internalView = view.findViewById<View>(R.id.equipmentView)
        // Consuming every touch here keeps taps inside the inner panel from reaching the root
        // view's click listener, which would otherwise dismiss the sheet and save the selection.
        internalView.setOnTouchListener {_, _ -> true}

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Binding to the view inflated in onCreateView, because the layout is not inflated through
        // the binding class.
        binding = EquipmentBsBinding.bind(view)

        // Obtención de cada uno de los 6 posibles botones de equipamiento.
        equipmentButtons.add(binding.equipment1)
        equipmentButtons.add(binding.equipment2)
        equipmentButtons.add(binding.equipment3)
        equipmentButtons.add(binding.equipment4)
        equipmentButtons.add(binding.equipment5)
        equipmentButtons.add(binding.equipment6)

        equipmentRadioButtons.add(binding.equipment1Button)
        equipmentRadioButtons.add(binding.equipment2Button)
        equipmentRadioButtons.add(binding.equipment3Button)
        equipmentRadioButtons.add(binding.equipment4Button)
        equipmentRadioButtons.add(binding.equipment5Button)
        equipmentRadioButtons.add(binding.equipment6Button)

        // Dependiendo de cuántos equipamientos hay en la lista se añaden unos botones u otros.
        if(equipmentStatus.size == 6){
            addSixEquipments()
        } else if(equipmentStatus.size == 5){
            addFiveEquipments()
        } else if(equipmentStatus.size == 4){
            addFourEquipments()
        } else if(equipmentStatus.size == 3){
            addThreeEquipments()
        } else if(equipmentStatus.size == 2){
            addTwoEquipments()
        } else if(equipmentStatus.size == 1){
            addOneEquipment()
        }

        // A tap on the sheet outside the inner panel closes it and triggers the save in onDismiss.
        view.setOnClickListener {
            dismiss()
        }

    }

    private fun addOneEquipment(){

        addEquipment(0) // Añadir los detalles del equipamiento con índice 0.

        // Se eliminan los botones de equipamiento restantes.
        binding.equipment2.visibility = View.GONE
        binding.equipment2Button.visibility = View.GONE
        binding.equipment3.visibility = View.GONE
        binding.equipment3Button.visibility = View.GONE
        binding.equipment4.visibility = View.GONE
        binding.equipment4Button.visibility = View.GONE
        binding.equipment5.visibility = View.GONE
        binding.equipment5Button.visibility = View.GONE
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE

    }

    private fun addTwoEquipments(){

        // Indices are filled from highest to lowest, so lastClickedIndex ends at the lowest index
        // held by the current user.
        addEquipment(1) // Añadir los detalles del equipamiento con índice 0 y 1.
        addEquipment(0)

        binding.equipment3.visibility = View.GONE
        binding.equipment3Button.visibility = View.GONE
        binding.equipment4.visibility = View.GONE
        binding.equipment4Button.visibility = View.GONE
        binding.equipment5.visibility = View.GONE
        binding.equipment5Button.visibility = View.GONE
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE

    }

    private fun addThreeEquipments(){

        addEquipment(2) // Añadir los detalles del equipamiento con índice 0, 1 y 2.
        addEquipment(1)
        addEquipment(0)

        binding.equipment4.visibility = View.GONE
        binding.equipment4Button.visibility = View.GONE
        binding.equipment5.visibility = View.GONE
        binding.equipment5Button.visibility = View.GONE
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE

    }

    private fun addFourEquipments(){

        addEquipment(3) // Añadir los detalles del equipamiento con índice 0, 1, 2 y 3.
        addEquipment(2)
        addEquipment(1)
        addEquipment(0)


        binding.equipment5.visibility = View.GONE
        binding.equipment5Button.visibility = View.GONE
        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE

    }

    private fun addFiveEquipments(){

        addEquipment(4) // Añadir los detalles del equipamiento con índice 0, 1, 2, 3 y 4.
        addEquipment(3)
        addEquipment(2)
        addEquipment(1)
        addEquipment(0)

        binding.equipment6.visibility = View.GONE
        binding.equipment6Button.visibility = View.GONE

    }

    private fun addSixEquipments(){

        addEquipment(5) // Añadir los detalles del equipamiento con índice 0, 1, 2, 3, 4 y 5.
        addEquipment(4)
        addEquipment(3)
        addEquipment(2)
        addEquipment(1)
        addEquipment(0)

    }

    /**
     * index must be below both equipmentStatus.size and 6, since it addresses the button lists and
     * equipmentSelected directly.
     */
    private fun addEquipment(index: Int){
        // Se comprueba si otros jugadores poseen todo el equipamiento. Si se da el caso, se cambia el título
        val allOtherUsers = equipmentStatus.all { it.status is EquipmentStatus.Status.PossessedByUser && it.status.userID != currentUser.uid }
        if (allOtherUsers){
            binding.equipmentLabel.text = this.getString(R.string.all_equipment)
        }

        val id = equipmentStatus[index].equipmentID
        // This equals index unless an earlier entry has the same equipmentID, in which case the
        // status is read from that first entry.
        val indexSorted = equipmentStatus.indexOfFirst { it.equipmentID == id }

        // Asignación de la pulsación de cada equipamiento.
        equipmentButtons[index].setOnClickListener {
            equipmentClicked(index)
        }
        equipmentRadioButtons[index].setOnClickListener {
            equipmentClicked(index)
        }

        // Asignación de los textos
        equipmentButtons[index].text = sportEquipments[sport]?.get(id - 1) ?: ""

        // Comprobamos cada botón
        // Si ha sido pulsado por el jugador, se marca.
        if(equipmentStatus[indexSorted].status == EquipmentStatus.Status.PossessedByCurrentUser)
        {
            // Items already held by the current user start checked, so unticking one writes false
            // on dismiss.
            equipmentSelected[index] = true
            equipmentRadioButtons[index].isChecked = true
            lastClickedIndex = index

        // Si nadie lo tiene marcado, se puede marcar
        } else if (equipmentStatus[indexSorted].status == EquipmentStatus.Status.PossessedByCurrentUser ||
            equipmentStatus[indexSorted].status == EquipmentStatus.Status.NotPossessed){

        // Si algún otro contrincante lo tiene, no se puede marcar y solo posee el check.
        } else {
            val status = equipmentStatus[index].status
            if (status is EquipmentStatus.Status.PossessedByUser) {
                val userID = status.userID
                // The button is restyled only after the server replies, so it briefly shows as
                // selectable. fragmentActivity must already be set when the callback runs.
                getUsername(userID) { username ->
                    equipmentButtons[index].setBackgroundColor(ContextCompat.getColor(fragmentActivity, R.color.secondary))
                    equipmentButtons[index].setTextColor(ContextCompat.getColor(fragmentActivity, R.color.background))
                    equipmentButtons[index].isEnabled = false
                    equipmentRadioButtons[index].visibility = View.GONE
                    equipmentButtons[index].text = (sportEquipments[sport]?.get(id - 1) ?: getString(R.string.ball_beachvolley)) + " - " + username
                }
            }

        }
    }

    // Obtener username con UID una vez la información esté en servidor.
    private fun getUsername(uid: String, completion: (String) -> (Unit)) {

        // Both outcomes call completion, and a failed lookup gives an empty name, so the label
        // then ends in " - ".
        DBRefs.usersRef.document(uid).get()
            .addOnSuccessListener { documentSnapshot ->
                val username = documentSnapshot.getString("username") ?: ""
                completion(username)
            }
            .addOnFailureListener { _ ->
                completion("")
            }

    }

    private fun equipmentClicked(index: Int) {

        // Each tap flips the item, so tapping twice restores the original state.
        equipmentSelected[index] = !equipmentSelected[index] // Se pulsa el botón y se cambia el estado.
        equipmentRadioButtons[index].isChecked = equipmentSelected[index] // Se cambia el estado.

        lastClickedIndex = index // Se cambia el último botón.

    }

    /**
     * Every close path ends here, so the selection is written once on dismiss, not on each tap.
     * Map keys are built from the IDs, so with duplicate equipmentIDs the last index wins.
     * Example: ID 3 at index 1 selected gives "hasEquipment3" to true. Entries held by other
     * players were never selectable and are written as false.
     */
    override fun onDismiss(dialog: DialogInterface) {

        super.onDismiss(dialog)

        // Obtención de cada id de equipamiento en un mapa donde se puede acceder a su índice correspondiente.
        // Equipamientos[id_equipamiento] ---> Índice
        val equipmentMaps = equipmentStatus.mapIndexed { index, value -> value.equipmentID to index }.toMap()

        // En función de qué equipamientos han sido seleccionados, se actualiza su campo con un valor correspondiente.
        val equipmentUpdates = equipmentMaps.mapValues { (_, index) ->
            equipmentSelected[index]
        }.mapKeys { ("hasEquipment" + it.key) }

        // Actualización del participante en la sala de juego con el nuevo equipamiento.
        DBRefs.gamesRef
            .document(gameId)
            .collection("participants")
            .document(currentUser.uid)
            .update(equipmentUpdates)

    }

}
