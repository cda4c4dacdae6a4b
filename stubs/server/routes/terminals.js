// Stand-in for the app's terminal names (pfm.service.example /api/v1/terminals): the name a user
// gives a shop's card terminal in a wallet, kept by wallet and terminal id. The app puts the ids
// into the query without encoding them (a wallet id holds '+'), so the values are read from the
// raw query: '+' stays '+'.
const express = require('express');
const state = require('../state');

const router = express.Router();

// Terminal names by "<walletId> <terminalId>": {walletId, terminalId, terminalName, userId}
const terminals = new Map();

router.get('/api/v1/terminals/trigger-update', state.signedIn, (req, res) => {
  const {walletId, terminalId, terminalName} = state.rawQuery(req);
  if (!walletId || !terminalId) {
    return res.status(500).json({error: true, message: 'walletId and terminalId are required'});
  }
  const terminal = {walletId, terminalId, terminalName: terminalName || '', userId: req.user.userId};
  terminals.set(walletId + ' ' + terminalId, terminal);
  state.log('terminal ' + terminalId + ' of wallet ' + walletId + ' named: ' + terminal.terminalName);
  res.json({error: false, result: terminal});
});

module.exports = {host: 'pfm.service.example', router};
